/*
 * Stand-in for the licensing library's policy type, in the variant whose callbacks get the
 * server's response data. A policy decides from the licence server's answers whether to allow.
 */
package com.google.android.vending.licensing;

public interface Policy {
    int LICENSED = 0;
    int NOT_LICENSED = 1;
    int RETRY = 2;

    void processServerResponse(int response, String data);

    boolean allowAccess();
}
