/*
 * Launches the main activity under Robolectric with a recording listener registered in
 * ActivityListenerManager, and checks the launch state, which listener callbacks arrive and in
 * what order, and the native and splash state. The recorder is a dynamic proxy, so every listener
 * method, default or not, reaches its handler, which logs the method name; the claim flag decides
 * what the handle methods return.
 */
package com.solvito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.absolutist.viewer.ActivityListener;
import com.absolutist.viewer.ActivityListenerManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class MainActivityTest {
    private final List<String> seen = new ArrayList<>();
    private boolean claim;
    /** Records the name of each callback it gets and claims the handle calls when claim is set. */
    private final ActivityListener recorder = (ActivityListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {ActivityListener.class}, (proxy, method, args) -> {
                // Object methods arrive here too and are kept out of seen; equals answers by
                // identity so that removeListener finds the recorder in the list.
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0] : (Object) 0;
                }
                seen.add(method.getName());
                // The boolean handle methods answer with claim, and void callbacks get null.
                return method.getReturnType() == boolean.class ? claim : null;
            });

    @Before
    public void register() {
        ActivityListenerManager.addListener(recorder);
    }

    @After
    public void unregister() {
        // The listener list is static, so a recorder left registered would keep receiving and
        // logging callbacks from the activities of later tests.
        ActivityListenerManager.removeListener(recorder);
    }

    @Test
    public void launchGoesFullscreenShowsTheSplashClearsNotificationsAndTellsTheManager() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Posts one notification before launch so the test can show that launching leaves none.
        notifications.notify(1, new Notification.Builder(app, "game")
                .setSmallIcon(android.R.drawable.ic_dialog_info).build());
        assertEquals(1, shadowOf(notifications).size());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertSame(activity, MainActivity.GetMainActivity());
        assertSame(activity.customSplashScreenView, MainActivity.GetMainLayout().getChildAt(0));
        assertEquals(0, shadowOf(notifications).size());
        assertEquals("onActivityCreate", seen.get(0));
        View decor = activity.getWindow().getDecorView();
        // The mask requires every bit of 5894 to be set while allowing others, and the fullscreen
        // window flag must stay clear.
        assertEquals(5894, decor.getSystemUiVisibility() & 5894);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // With MANUFACTURER set to SAMSUNG, a fresh launch must instead end with exactly
        // LOW_PROFILE visibility and the fullscreen window flag set.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "SAMSUNG");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, activity.getWindow().getDecorView().getSystemUiVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void callbacksReachTheListenersAndClaimedResultsAndBackPressesStopThere() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Drives a pause-to-resume cycle and a new intent; the expected list shows
        // onActivityWillStop arriving before onActivityStop.
        controller.pause().stop().restart().resume().newIntent(new Intent());
        View decor = activity.getWindow().getDecorView();
        // Clearing the visibility first shows that gaining focus sets all of 5894 again.
        decor.setSystemUiVisibility(0);
        controller.windowFocusChanged(true);
        assertEquals(5894, decor.getSystemUiVisibility());
        activity.onTrimMemory(80);
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(Arrays.asList("onActivityCreate", "onActivityStart", "onActivityResume",
                "onActivityPause", "onActivityWillStop", "onActivityStop", "onActivityRestart",
                "onActivityStart", "onActivityResume", "onNewIntent", "onWindowFocusChanged",
                "onTrimMemory", "onActivityRequestPermissionsResult"), seen);

        seen.clear();
        // With claim set, each handle call returns true, so anyMatch stops there and neither
        // onActivityResult nor onActivityBackPressed is called, and the activity does not finish.
        claim = true;
        activity.onActivityResult(1, 2, null);
        activity.onBackPressed();
        assertEquals(Arrays.asList("handleActivityResult", "handleActivityBackPressed"), seen);
        assertFalse(activity.isFinishing());

        seen.clear();
        // Unclaimed, each handle call is followed by its matching on call, and the back press goes
        // on to finish the activity.
        claim = false;
        activity.onActivityResult(1, 2, null);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Destroy adds onActivityWillDestroy before onActivityDestroy, just as stop adds
        // onActivityWillStop before onActivityStop.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("handleActivityResult", "onActivityResult", "handleActivityBackPressed",
                "onActivityBackPressed", "onActivityPause", "onActivityWillStop", "onActivityStop",
                "onActivityWillDestroy", "onActivityDestroy"), seen);
    }

    @Test
    public void nativeStateFollowsRegistrationAndStepFourRemovesTheSplash() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.isNative());
        activity.viewerNativeRegister();
        assertTrue(activity.isNative());
        activity.viewerNativeUnRegister();
        assertFalse(activity.isNative());

        // Per these assertions step 1 already counts as native, but the splash stays at index 0
        // until step 4 removes it from the layout.
        activity.loadStepCompleted(1);
        assertTrue(activity.isNative());
        assertSame(activity.customSplashScreenView, MainActivity.GetMainLayout().getChildAt(0));
        activity.loadStepCompleted(4);
        assertEquals(-1, MainActivity.GetMainLayout().indexOfChild(activity.customSplashScreenView));
    }
}
