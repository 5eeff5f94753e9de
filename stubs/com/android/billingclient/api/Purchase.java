// Stand-in for the Play Billing library (v4 API as GameBilling calls it): the Play billing service can't be reached here.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public final class Purchase {

    public static final class PurchaseState {
        private PurchaseState() {}

        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String sku;
    private final String purchaseToken;
    private final long purchaseTime;

    // Made only by a billing flow that a test has set to complete.
    Purchase(String sku, String purchaseToken, long purchaseTime) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public List<String> getSkus() {
        List<String> skus = new ArrayList<>();
        skus.add(sku);
        return skus;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getQuantity() {
        return 1;
    }

    public String getOriginalJson() {
        return "{\"productId\":" + JSONObject.quote(sku)
                + ",\"purchaseToken\":" + JSONObject.quote(purchaseToken)
                + ",\"purchaseTime\":" + purchaseTime
                + ",\"quantity\":1}";
    }

    public String getSignature() {
        return "stand-in-signature";
    }
}
