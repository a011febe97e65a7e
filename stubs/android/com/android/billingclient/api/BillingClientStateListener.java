package com.android.billingclient.api;

/** Stand-in for Google Play Billing 4.0.0 (the store behind it is a host), called members only. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
