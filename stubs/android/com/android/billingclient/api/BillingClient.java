/*
 * The store's state (payNext, owned, orders) is static, so every client sees the same purchases
 * for the whole process, unlike the library, whose purchases come from the Play Store account.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Billing 4.0.0 (the store behind it is a host), called members only.
 * It knows the store's products from products.json beside it and answers product queries from
 * them. Nothing is paid: a purchase flow ends in USER_CANCELED and no purchase is owned, unless a
 * test's own call to {@link #payNextPurchaseForTest} lets the next purchase go through.
 * Answers come on the main thread, as the library's do.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_UNAVAILABLE = -1, OK = 0, USER_CANCELED = 1, ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp", SUBS = "subs";
    }

    private static boolean payNext;
    private static final List<Purchase> owned = new ArrayList<>();
    private static int orders;

    /** For tests only: the next purchase flow is paid. */
    public static void payNextPurchaseForTest() {
        payNext = true;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private PurchasesUpdatedListener listener;

    /**
     * The context is ignored.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final BillingClient client = new BillingClient();

        public Builder setListener(PurchasesUpdatedListener listener) {
            client.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Never checks anything, while the library's build throws IllegalArgumentException when
         * the context or listener is missing or enablePendingPurchases was not called.
         */
        public BillingClient build() {
            return client;
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Always answers OK without connecting to any service; onBillingServiceDisconnected is
        // never called.
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails product : products()) {
            if (product.getType().equals(params.type) && params.skus.contains(product.getSku())) found.add(product);
        }
        main.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    /**
     * Shows no purchase screen and ignores the activity.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!payNext) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
            return result(BillingResponseCode.OK);
        }
        payNext = false;
        orders++;
        // Order ids and tokens count up from 1 across all clients: token-1, token-2 and so on.
        Purchase purchase = new Purchase(params.skuDetails, "GPA.0000-" + orders, "token-" + orders, params.accountId);
        owned.add(purchase);
        main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), new ArrayList<>(List.of(purchase))));
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = find(params.purchaseToken);
        if (purchase != null) purchase.acknowledged = true;
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = find(params.purchaseToken);
        owned.remove(purchase);
        main.post(() -> responseListener.onConsumeResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken));
    }

    public void queryPurchasesAsync(String type, PurchasesResponseListener responseListener) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : owned) if (purchase.product.getType().equals(type)) list.add(purchase);
        main.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), list));
    }

    private static Purchase find(String token) {
        for (Purchase purchase : owned) if (purchase.getPurchaseToken().equals(token)) return purchase;
        return null;
    }

    private static List<SkuDetails> products() {
        List<SkuDetails> products = new ArrayList<>();
        try (InputStream in = BillingClient.class.getResourceAsStream("products.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            JSONArray list = new JSONArray(bytes.toString(StandardCharsets.UTF_8));
            for (int i = 0; i < list.length(); i++) {
                JSONObject product = list.getJSONObject(i);
                products.add(new SkuDetails(product.getString("sku"), product.getString("type"), product.getString("price"), product.getString("title")));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        return products;
    }
}
