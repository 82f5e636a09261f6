/*
 * Stand-in for the billing SDK's checkout (the real SDK does not resolve here and billing is
 * not rebuilt). It takes no payment: open() answers unpaid, calling the activity's
 * PaymentResultListener.onPaymentError on the main thread.
 */
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {
    public static final int PAYMENT_CANCELED = 0;

    public static void preload(Context context) {
    }

    public static void clearUserData(Context context) {
    }

    public void open(final Activity activity, JSONObject options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof PaymentResultListener) {
                    ((PaymentResultListener) activity).onPaymentError(PAYMENT_CANCELED, "Payment not taken: billing stand-in");
                }
            }
        });
    }
}
