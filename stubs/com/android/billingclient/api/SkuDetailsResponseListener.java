// Stand-in for the Play Billing library (v4 API as GameBilling calls it): the Play billing service can't be reached here.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    // skuDetailsList is null when the client is not connected.
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
