package com.android.billingclient.api;

/** Stand-in for Google Play Billing 4.0.0 (the store behind it is a host), called members only. */
public class AcknowledgePurchaseParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            // build accepts a missing token here, while the library's throws
            // IllegalArgumentException.
            params.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
