/*
 * Stand-in for the engine's loader API: hands out the newest loader activity.
 */
package com.ideaworks3d.marmalade;

public class LoaderAPI {
    static LoaderActivity activity;

    public static LoaderActivity getActivity() {
        return activity;
    }
}
