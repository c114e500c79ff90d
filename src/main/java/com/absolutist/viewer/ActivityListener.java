package com.absolutist.viewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the main activity's callbacks once registered with ActivityListenerManager.addListener.
 * Every method does nothing unless overridden; the handle methods claim a call by returning true.
 */
public interface ActivityListener {
    default void onActivityCreate(Activity activity, Bundle savedInstanceState) {}
    default void onActivityRestart() {}
    default void onActivityStart() {}
    default void onNewIntent(Intent intent) {}
    default void onActivityResume() {}
    default void onActivityPause() {}
    default void onActivityWillStop() {}
    default void onActivityStop() {}
    default void onActivityWillDestroy() {}
    default void onActivityDestroy() {}
    default void onWindowFocusChanged(boolean hasFocus) {}
    default void onTrimMemory(int level) {}
    default boolean handleActivityResult(int requestCode, int resultCode, Intent data) { return false; }
    default void onActivityResult(int requestCode, int resultCode, Intent data) {}
    default boolean handleActivityBackPressed() { return false; }
    default void onActivityBackPressed() {}
    default void onActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
}
