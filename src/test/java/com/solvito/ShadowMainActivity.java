/*
 * Replaces MainActivity's native methods under Robolectric with methods that append each call,
 * written as name(reason, second argument), to one static list that the tests compare with
 * expected strings.
 */
package com.solvito;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Plays the game's native library: records each call of MainActivity's native methods. */
@Implements(MainActivity.class)
public class ShadowMainActivity extends ShadowActivity {
    /**
     * Static and shared by every test class that uses this shadow, so the tests that inspect it
     * clear it before launching.
     */
    static final List<String> nativeCalls = new ArrayList<>();

    @Implementation
    protected void licenseResult(int reason, int result) {
        // The double is written by string concatenation, so values appear as 0.0 or
        // 9.876543210987E12.
        nativeCalls.add("licenseResult(" + reason + ", " + result + ")");
    }

    @Implementation
    protected void licenseLastDate(int reason, double lastDateUTF) {
        nativeCalls.add("licenseLastDate(" + reason + ", " + lastDateUTF + ")");
    }

    /**
     * MainActivity's static methods are shadowed by static implementations here.
     */
    @Implementation
    protected static void fortumoPaymentResult(int reason, String message) {
        nativeCalls.add("fortumoPaymentResult(" + reason + ", " + message + ")");
    }

    @Implementation
    protected static void fortumoPaymentStatusResponse(int reason, String message) {
        nativeCalls.add("fortumoPaymentStatusResponse(" + reason + ", " + message + ")");
    }
}
