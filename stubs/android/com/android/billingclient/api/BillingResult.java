package com.android.billingclient.api;

/** Stand-in for Google Play Billing 4.0.0 (the store behind it is a host), called members only. */
public final class BillingResult {
    /**
     * Only a response code here; the library's result also carries a debug message.
     */
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
