/*
 * Checks the error path of mobirooDRMCheck against MobirooDrm, which refuses in both cases. With
 * or without the store's app, the activity shows an Error dialog whose message starts with
 * "MobirooException: ", and pressing OK finishes the activity. Only when the store's package is
 * missing does OK also start the store's download page.
 */
package com.solvito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class DrmTest {
    /** Runs the check on a launched activity and presses OK on the error dialog it shows. */
    private MainActivity checkAndPressOk() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.mobirooDRMCheck();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Error", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("MobirooException: "));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the finishing and
        // started-activity checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void withoutTheStoreTheDialogSendsTheUserToItsDownloadPage() {
        Intent store = shadowOf(checkAndPressOk()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
    }

    @Test
    public void withTheStoreTheRefusalOnlyFinishes() {
        PackageInfo storeApp = new PackageInfo();
        storeApp.packageName = "com.mobiroo.store";
        // With a package of the store's name installed, getPackageInfo succeeds, so
        // validateActivity throws a plain MobirooException, which carries no store intent to
        // start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(storeApp);
        assertNull(shadowOf(checkAndPressOk()).getNextStartedActivity());
    }
}
