/*
 * Stand-in for SDL's Java activity, an engine part whose real class loads the native engine
 * libraries. This one only makes the layout that the engine draws into and remembers the newest
 * instance.
 */
package org.libsdl.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SDLActivity extends Activity {
    protected static ViewGroup mLayout;
    private static SDLActivity mSingleton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSingleton = this;
        mLayout = new FrameLayout(this);
        setContentView(mLayout);
    }

    public static Context getContext() {
        return mSingleton;
    }
}
