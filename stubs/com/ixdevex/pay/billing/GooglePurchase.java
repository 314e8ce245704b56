// Stand-in for the maker's Google Play billing library (com.ixdevex.pay.billing.GooglePurchase):
// a purchase as Google Play returns it, the receipt the app sends to its service.
package com.ixdevex.pay.billing;

public class GooglePurchase {

    private final String purchaseData;
    private final String dataSignature;

    public GooglePurchase(String purchaseData, String dataSignature) {
        this.purchaseData = purchaseData;
        this.dataSignature = dataSignature;
    }

    /**
     * The purchase as JSON: orderId, productId, purchaseTime, purchaseToken.
     */
    public String getPurchaseData() {
        return purchaseData;
    }

    public String getDataSignature() {
        return dataSignature;
    }
}
