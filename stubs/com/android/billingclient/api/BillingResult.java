// Stand-in for Play Billing: the response code and debug message each billing call answers with.
package com.android.billingclient.api;

public final class BillingResult {
    private final int code;
    private final String message;

    BillingResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The debug message. */
    public String a() {
        return message;
    }

    /** The response code, one of {@link BillingClient.BillingResponseCode}. */
    public int b() {
        return code;
    }

    @Override
    public String toString() {
        return code + " (" + message + ")";
    }
}
