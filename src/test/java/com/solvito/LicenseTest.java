/*
 * Checks how the main activity handles licence answers: the first test lets the checker's own
 * refusal run, and the second calls the registered LicenseCheckerCallback directly with chosen
 * reasons and data. Each answer that gets through is recorded as a licenseResult call followed by
 * a licenseLastDate call that carries the timestamp parsed from the data.
 */
package com.solvito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class LicenseTest {
    private MainActivity activity;

    @Before
    public void launch() {
        ShadowMainActivity.nativeCalls.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void theRefusingServerReachesTheNativeSideAndSendsTheUserToTheStore() {
        long before = System.currentTimeMillis();
        activity.checkLicense("public key");
        // checkAccess only posts its answer to the main looper; idling runs it, and it refuses
        // with NOT_LICENSED.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("licenseResult(1, 1)", ShadowMainActivity.nativeCalls.get(0));
        // Strips everything through the last ", " and the closing parenthesis, so
        // "licenseLastDate(1, 5.0E12)" leaves "5.0E12"; the checker stamps its data with the
        // current time, so the value must fall within the test's run.
        double date = Double.parseDouble(ShadowMainActivity.nativeCalls.get(1).replaceAll(".*, |\\)", ""));
        assertTrue(date >= before && date <= System.currentTimeMillis());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith(activity.getPackageName()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callbacksParseTheLastTimestampAndRetryShowsAToast() {
        activity.checkLicense("public key");
        LicenseCheckerCallback callback = ReflectionHelpers.getField(activity, "mLicenseCheckerCallback");
        // The data holds two thirteen-digit runs, and the expected date 9.876543210987E12 is the
        // later one.
        callback.allow(Policy.LICENSED, "a1234567890123b9876543210987c");
        callback.allow(Policy.LICENSED, "no date");
        // A RETRY refusal shows the network toast and finishes the activity, and per the expected
        // list it adds no native call.
        callback.dontAllow(Policy.RETRY, "");
        assertEquals("Network error!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        callback.allow(Policy.LICENSED, "1234567890123");
        // After that finish, the expected list holds nothing for this allow, while the
        // NOT_LICENSED refusal still yields reason 1 with a date of 0.0.
        callback.dontAllow(Policy.NOT_LICENSED, "1234567890123");

        assertEquals(Arrays.asList("licenseResult(0, 1)", "licenseLastDate(0, 9.876543210987E12)",
                "licenseResult(0, 1)", "licenseLastDate(0, 0.0)",
                "licenseResult(1, 1)", "licenseLastDate(1, 0.0)"), ShadowMainActivity.nativeCalls);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
