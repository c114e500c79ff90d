/*
 * Stand-in for the licensing library's callback, in the variant whose allow and dontAllow get the
 * licence server's response data.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason, String data);

    void dontAllow(int reason, String data);

    void applicationError(int errorCode);
}
