/*
 * Stand-in for the licensing library's checker and its licence server, which can't be had here.
 * The server always refuses: every check is answered NOT_LICENSED, on the main thread, with
 * response data that names the app's package and the time of the answer in milliseconds.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPackageName;
    private final Policy mPolicy;
    private String mLastRefusedPackage;

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
        mPackageName = context.getPackageName();
        mPolicy = policy;
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int response = Policy.NOT_LICENSED;
                String data = response + "|" + mPackageName + "|" + System.currentTimeMillis();
                mPolicy.processServerResponse(response, data);
                if (mPolicy.allowAccess()) {
                    callback.allow(response, data);
                } else {
                    mLastRefusedPackage = mPackageName;
                    callback.dontAllow(response, data);
                }
            }
        });
    }

    /** Opens the store page of the package that the last refusal named. */
    public void followLastLicensingUrl(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + mLastRefusedPackage));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Ends the checker: an answer still on its way is dropped. */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
