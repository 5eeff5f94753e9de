// Stand-in for the Play Billing library (v4 API as GameBilling calls it): the Play billing service can't be reached here.
// A small in-memory billing service that answers unpaid: nothing owned, and a billing flow ends
// without a purchase unless a test has called BillingStandIn.setFlowsComplete(true).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        private BillingResponseCode() {}

        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        private SkuType() {}

        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {}

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing in this stub, and build() never checks that it was called, unlike the Play
         * Billing library, whose build() throws IllegalArgumentException without it.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("A PurchasesUpdatedListener is required.");
            return new BillingClient(listener);
        }
    }

    /**
     * The context is ignored in this stub, unlike the Play Billing library, whose build() rejects
     * a null context.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private final PurchasesUpdatedListener listener;
    private volatile boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    // Ready once connected, while the service is available.
    public boolean isReady() {
        return connected && BillingStandIn.isServiceAvailable();
    }

    /**
     * This stub never calls onBillingServiceDisconnected, and setup fails only when BillingStandIn
     * turns the service off; the Play Billing library calls it when its service connection drops.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        connected = BillingStandIn.isServiceAvailable();
        BillingResult result = connected
                ? ok()
                : new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable (stand-in)");
        BillingStandIn.post(() -> stateListener.onBillingSetupFinished(result));
    }

    public void endConnection() {
        connected = false;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        BillingResult result;
        if (!isReady()) result = notReady();
        else if (BillingStandIn.ownsToken(params.getPurchaseToken())) result = ok();
        else result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        BillingStandIn.post(() -> l.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        String token = params.getPurchaseToken();
        BillingResult result;
        if (!isReady()) result = notReady();
        else if (BillingStandIn.removeToken(token)) result = ok();
        else result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        BillingStandIn.post(() -> l.onConsumeResponse(result, token));
    }

    // No store catalogue here: each requested sku is answered with an empty price.
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        if (!isReady()) {
            BillingResult result = notReady();
            BillingStandIn.post(() -> l.onSkuDetailsResponse(result, null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) details.add(new SkuDetails(sku, params.getType(), ""));
        BillingResult result = ok();
        BillingStandIn.post(() -> l.onSkuDetailsResponse(result, details));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener l) {
        boolean ready = isReady();
        BillingResult result = ready ? ok() : notReady();
        List<Purchase> owned = ready ? BillingStandIn.owned(skuType) : new ArrayList<>();
        BillingStandIn.post(() -> l.onQueryPurchasesResponse(result, owned));
    }

    // Ends cancelled by the user unless a test has set that flows complete; never pays by itself.
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            BillingResult result = notReady();
            BillingStandIn.post(() -> listener.onPurchasesUpdated(result, null));
            return result;
        }
        // No purchase screen opens in this stub: the outcome is settled at once from
        // BillingStandIn, and only its delivery to the listener waits for the main looper.
        SkuDetails details = params.getSkuDetails();
        BillingResult result;
        List<Purchase> purchases = null;
        if (!BillingStandIn.isFlowsComplete()) {
            result = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled (stand-in)");
        } else if (BillingStandIn.ownsSku(details.getType(), details.getSku())) {
            result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned");
        } else {
            Purchase purchase = new Purchase(details.getSku(), UUID.randomUUID().toString(), System.currentTimeMillis());
            BillingStandIn.addOwned(details.getType(), purchase);
            purchases = new ArrayList<>();
            purchases.add(purchase);
            result = ok();
        }
        List<Purchase> list = purchases;
        BillingStandIn.post(() -> listener.onPurchasesUpdated(result, list));
        return ok();
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult notReady() {
        return new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "Billing client not connected");
    }
}
