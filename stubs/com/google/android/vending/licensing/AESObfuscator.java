/*
 * Stand-in for the licensing library's obfuscator of stored policy data. The stand-in policy
 * stores nothing, so there is nothing here to obfuscate.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
