package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Play Billing 4.0.0 (the store behind it is a host), called members only. */
public class Purchase {
    final SkuDetails product;
    private final String orderId, purchaseToken;
    private final AccountIdentifiers accountIdentifiers;
    boolean acknowledged;

    Purchase(SkuDetails product, String orderId, String purchaseToken, String accountId) {
        this.product = product;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        accountIdentifiers = new AccountIdentifiers(accountId);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** Only paid purchases exist here: 1, PURCHASED. */
    public int getPurchaseState() {
        return 1;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(List.of(product.getSku()));
    }

    /**
     * Always empty here, while the library returns the developer payload from the purchase's JSON.
     */
    public String getDeveloperPayload() {
        return "";
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }
}
