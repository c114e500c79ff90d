/*
 * Stand-in for a store's DRM service, which can't be had here. It always refuses: without the
 * store's app it says so and hands out the store's download page; with it, no DRM server answers.
 */
package com.mobiroo.host.drm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class MobirooDrm {
    static final String STORE_PACKAGE = "com.mobiroo.store";

    public static void validateActivity(Activity activity) throws MobirooException {
        try {
            activity.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new MobirooStoreNotFoundException("The store's app is not installed.",
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + STORE_PACKAGE)), e);
        }
        throw new MobirooException("No DRM server answers.");
    }

    public static class MobirooException extends Exception {
        MobirooException(String description) {
            super(description);
        }

        public String getErrorDescription() {
            return getMessage();
        }
    }

    public static class MobirooStoreNotFoundException extends MobirooException {
        private final Intent mStoreIntent;

        MobirooStoreNotFoundException(String description, Intent storeIntent, Throwable cause) {
            super(description);
            initCause(cause);
            mStoreIntent = storeIntent;
        }

        public Intent getStoreIntent() {
            return mStoreIntent;
        }

        public Throwable getThrowable() {
            return getCause();
        }
    }
}
