/*
 * Drives the Fortumo purchase flow: each buy call on the main activity starts MyFortumoActivivy,
 * pay runs that activity, which asks FortumoPayments and reports back through the main activity,
 * and the shadow records the resulting native calls. The expected lists pin the codes the native
 * side gets: 0 for FAILED, 1 for PAID, -2 for PENDING and -1 for CANCELED, each followed by the
 * product name.
 */
package com.solvito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fortumo.sdk.FortumoPayments;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class FortumoTest {
    private MainActivity activity;

    @Before
    public void launch() {
        // nativeCalls is static and outlives each test, so every test starts from an empty record.
        ShadowMainActivity.nativeCalls.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void unpaid() {
        // sAnswer is static, so an answer set by one test would otherwise carry into the next;
        // FAILED is the value the stub starts with.
        ReflectionHelpers.setStaticField(FortumoPayments.class, "sAnswer", FortumoPayments.Outcome.FAILED);
    }

    /** Runs the payment activity that the main activity started and says whether it finished. */
    private boolean pay() {
        // Takes, and so removes, the oldest queued intent; the test peeks first, which leaves the
        // intent queued for this call.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyFortumoActivivy.class.getName(), started.getComponent().getClassName());
        // Building with the started intent runs onCreate, which pays at once and finishes, so this
        // is true whatever the outcome.
        return Robolectric.buildActivity(MyFortumoActivivy.class, started).setup().get().isFinishing();
    }

    @Test
    public void purchasesFailUnpaidAndTheStatusSaysNotPaid() {
        activity.buyFortumoConsumable("coins", "service", "secret", "100 coins");
        Intent started = shadowOf(activity).peekNextStartedActivity();
        assertEquals("service", started.getStringExtra("serviceId"));
        assertEquals("secret", started.getStringExtra("appSecret"));
        assertEquals("100 coins", started.getStringExtra("displayString"));
        assertTrue(started.getBooleanExtra("consumable", false));
        assertTrue(pay());
        activity.buyFortumoNonConsumable("full game", "service", "secret", "Full game");
        // The non-consumable purchase must send consumable as false; the default of true makes a
        // missing extra fail here.
        assertEquals(false, shadowOf(activity).peekNextStartedActivity().getBooleanExtra("consumable", true));
        assertTrue(pay());
        // No call to pay returned PAID for a non-consumable, so the stub has recorded none and the
        // status is STATUS_NOT_PAID.
        activity.getFortumoNonConsumablePaymentStatus("full game", "service", "secret");

        assertEquals(Arrays.asList("fortumoPaymentResult(0, coins)", "fortumoPaymentResult(0, full game)",
                "fortumoPaymentStatusResponse(" + FortumoPayments.STATUS_NOT_PAID + ", full game)"),
                ShadowMainActivity.nativeCalls);
    }

    @Test
    public void paidPendingAndCanceledPaymentsReachTheNativeSide() {
        for (FortumoPayments.Outcome outcome : Arrays.asList(FortumoPayments.Outcome.PAID,
                FortumoPayments.Outcome.PENDING, FortumoPayments.Outcome.CANCELED)) {
            ReflectionHelpers.setStaticField(FortumoPayments.class, "sAnswer", outcome);
            activity.buyFortumoConsumable("coins", "service", "secret", "100 coins");
            pay();
        }
        assertEquals(Arrays.asList("fortumoPaymentResult(1, coins)", "fortumoPaymentResult(-2, coins)",
                "fortumoPaymentResult(-1, coins)"), ShadowMainActivity.nativeCalls);
    }
}
