/*
 * Keeps one list of ActivityListener objects for the whole process and relays each activity
 * callback to them through forward, which visits the listeners in the order they were added. An
 * instance wraps one activity, which listeners receive only in onActivityCreate. Registration is
 * static, so a listener added before or after a manager is built still gets calls from every
 * instance. The two handle methods instead stop at the first listener that returns true, and
 * return false when no listener is registered.
 */
package com.absolutist.viewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Forwards the main activity's callbacks, in the order they were registered, to every
 * ActivityListener registered here; code outside the activity registers with the static methods.
 */
public class ActivityListenerManager {
    /**
     * Copy-on-write, so a listener may add or remove listeners from inside a callback: the running
     * loop keeps iterating the snapshot taken when it began, and the change applies from the next
     * callback on. The list keeps duplicates, so a listener added twice is called twice.
     */
    private static final List<ActivityListener> sListeners = new CopyOnWriteArrayList<>();
    private final Activity mActivity;

    public ActivityListenerManager(Activity activity) {
        mActivity = activity;
    }

    public static void addListener(ActivityListener listener) {
        sListeners.add(listener);
    }

    /**
     * Removes only the first entry equal to the listener and does nothing if there is none, so the
     * listener's equals must match itself.
     */
    public static void removeListener(ActivityListener listener) {
        sListeners.remove(listener);
    }

    private static void forward(Consumer<ActivityListener> call) {
        for (ActivityListener listener : sListeners) {
            call.accept(listener);
        }
    }

    public void onActivityCreate(Bundle savedInstanceState) {
        forward(l -> l.onActivityCreate(mActivity, savedInstanceState));
    }

    public void onActivityRestart() { forward(ActivityListener::onActivityRestart); }
    public void onActivityStart() { forward(ActivityListener::onActivityStart); }
    public void onNewIntent(Intent intent) { forward(l -> l.onNewIntent(intent)); }
    public void onActivityResume() { forward(ActivityListener::onActivityResume); }
    public void onActivityPause() { forward(ActivityListener::onActivityPause); }
    public void onActivityWillStop() { forward(ActivityListener::onActivityWillStop); }
    public void onActivityStop() { forward(ActivityListener::onActivityStop); }
    public void onActivityWillDestroy() { forward(ActivityListener::onActivityWillDestroy); }
    public void onActivityDestroy() { forward(ActivityListener::onActivityDestroy); }
    public void onWindowFocusChanged(boolean hasFocus) { forward(l -> l.onWindowFocusChanged(hasFocus)); }
    public void onTrimMemory(int level) { forward(l -> l.onTrimMemory(level)); }
    public void onActivityBackPressed() { forward(ActivityListener::onActivityBackPressed); }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        forward(l -> l.onActivityResult(requestCode, resultCode, data));
    }

    public void onActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        forward(l -> l.onActivityRequestPermissionsResult(requestCode, permissions, grantResults));
    }

    /** True as soon as one listener claims the result; the later ones are not asked. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return sListeners.stream().anyMatch(l -> l.handleActivityResult(requestCode, resultCode, data));
    }

    /** True as soon as one listener claims the back press; the later ones are not asked. */
    public boolean handleActivityBackPressed() {
        // With no listeners anyMatch yields false, so the caller goes on as if the press was not
        // claimed.
        return sListeners.stream().anyMatch(ActivityListener::handleActivityBackPressed);
    }
}
