package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing 4.0.0 (the store behind it is a host), called members only. */
public class SkuDetailsParams {
    List<String> skus;
    String type;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            params.skus = skus;
            return this;
        }

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        /**
         * Builds with the type or the list unset, where Play Billing's build throws.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }
}
