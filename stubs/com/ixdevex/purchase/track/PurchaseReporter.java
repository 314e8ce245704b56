// Stand-in for the maker's purchase tracking (com.ixdevex.purchase.track.PurchaseReporter): an
// analytics report; with no analytics service here it is only written to the log.
package com.ixdevex.purchase.track;

import android.content.Context;

import com.ixdevex.log.Logger;

public class PurchaseReporter {

    public static void reportPurchase(Context context, double amount, String currency) {
        Logger.log("PurchaseReporter", amount + " " + currency);
    }
}
