/*
 * Stand-in for the Fortumo payment SDK, a billing service that can't be had here. It answers
 * unpaid: every payment fails, so no non-consumable is ever paid. Only code among the tests sets
 * another answer.
 */
package com.fortumo.sdk;

import java.util.HashSet;
import java.util.Set;

public class FortumoPayments {
    public enum Outcome { PAID, FAILED, PENDING, CANCELED }

    public static final int STATUS_NOT_PAID = 0;
    public static final int STATUS_PAID = 1;

    private static Outcome sAnswer = Outcome.FAILED;
    private static final Set<String> sPaidNonConsumables = new HashSet<>();

    public static Outcome pay(String serviceId, String appSecret, String productName,
            String displayString, boolean consumable) {
        if (sAnswer == Outcome.PAID && !consumable) {
            sPaidNonConsumables.add(serviceId + "/" + productName);
        }
        return sAnswer;
    }

    public static int getNonConsumableStatus(String serviceId, String appSecret, String productName) {
        return sPaidNonConsumables.contains(serviceId + "/" + productName) ? STATUS_PAID : STATUS_NOT_PAID;
    }
}
