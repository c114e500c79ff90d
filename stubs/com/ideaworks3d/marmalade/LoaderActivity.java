/*
 * Stand-in for the engine's loader activity, which loads the native runtime. This one only makes
 * itself the activity that LoaderAPI hands out.
 */
package com.ideaworks3d.marmalade;

import android.os.Bundle;

import org.libsdl.app.SDLActivity;

public class LoaderActivity extends SDLActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoaderAPI.activity = this;
    }

    public LoaderThread LoaderThread() {
        return new LoaderThread(this);
    }
}
