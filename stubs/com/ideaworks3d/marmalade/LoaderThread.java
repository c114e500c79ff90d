/*
 * Stand-in for the engine's loader thread, which runs the native runtime. This one only runs work
 * on the activity's OS (UI) thread.
 */
package com.ideaworks3d.marmalade;

import android.app.Activity;

public class LoaderThread {
    private final Activity mActivity;

    LoaderThread(Activity activity) {
        mActivity = activity;
    }

    public void runOnOSThread(Runnable runnable) {
        mActivity.runOnUiThread(runnable);
    }
}
