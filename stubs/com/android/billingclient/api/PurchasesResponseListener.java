// Stand-in for the Play Billing library (v4 API as GameBilling calls it): the Play billing service can't be reached here.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    // purchases is never null (empty when nothing is owned).
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
