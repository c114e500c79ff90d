package com.solvito;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fortumo.sdk.FortumoPayments;

/**
 * Pays for the product named in the starting intent through the Fortumo SDK, reports the outcome
 * to the main activity with the product name, and finishes.
 */
public class MyFortumoActivivy extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String productName = intent.getStringExtra("productName");
        FortumoPayments.Outcome outcome = FortumoPayments.pay(intent.getStringExtra("serviceId"),
                intent.getStringExtra("appSecret"), productName,
                intent.getStringExtra("displayString"), intent.getBooleanExtra("consumable", true));
        MainActivity main = MainActivity.GetMainActivity();
        switch (outcome) {
            case PAID:
                main.onFortumoPaymentSuccess(productName);
                break;
            case PENDING:
                main.onFortumoPaymentPending(productName);
                break;
            case CANCELED:
                main.onFortumoPaymentCanceled(productName);
                break;
            default:
                main.onFortumoPaymentFailed(productName);
        }
        finish();
    }

    /** Hands the SDK's status of the non-consumable to the main activity unchanged. */
    public static void getNonConsumablePaymentStatus(String productName, String serviceId,
            String appSecret) {
        MainActivity.GetMainActivity().onFortumoPaymentStatusResponse(
                FortumoPayments.getNonConsumableStatus(serviceId, appSecret, productName), productName);
    }
}
