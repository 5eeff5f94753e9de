// Stand-in for the Play Billing library (v4 API as GameBilling calls it): the Play billing service can't be reached here.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
