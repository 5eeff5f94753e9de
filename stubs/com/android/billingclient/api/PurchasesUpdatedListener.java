// Stand-in for the Play Billing library (v4 API as GameBilling calls it): the Play billing service can't be reached here.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    // purchases is null when the flow ends without a purchase.
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
