/*
 * Stand-in for the billing SDK's payment callback (the real SDK does not resolve here and
 * billing is not rebuilt). The activity that opens a Checkout implements it.
 */
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String paymentId);

    void onPaymentError(int code, String response);
}
