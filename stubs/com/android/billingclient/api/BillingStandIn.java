// Test switches and in-memory store of the Play Billing stand-in (the Play billing service can't be reached here).
// Only tests call the public methods; the store is one per process, so a new BillingClient sees it.
package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BillingStandIn {
    private static final Object lock = new Object();
    private static final Map<String, List<Purchase>> owned = new HashMap<>();
    private static boolean flowsComplete = false;
    private static boolean serviceAvailable = true;

    private BillingStandIn() {}

    // true: a billing flow ends with a purchase; false (default): the user cancels it.
    public static void setFlowsComplete(boolean complete) {
        synchronized (lock) { flowsComplete = complete; }
    }

    // false: connecting answers BILLING_UNAVAILABLE and clients are not ready; true is the default.
    public static void setServiceAvailable(boolean available) {
        synchronized (lock) { serviceAvailable = available; }
    }

    // Clears the owned purchases and restores the defaults.
    public static void reset() {
        synchronized (lock) {
            owned.clear();
            flowsComplete = false;
            serviceAvailable = true;
        }
    }

    static boolean isFlowsComplete() {
        synchronized (lock) { return flowsComplete; }
    }

    static boolean isServiceAvailable() {
        synchronized (lock) { return serviceAvailable; }
    }

    static List<Purchase> owned(String type) {
        synchronized (lock) {
            List<Purchase> list = owned.get(type);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    static void addOwned(String type, Purchase purchase) {
        synchronized (lock) { owned.computeIfAbsent(type, t -> new ArrayList<>()).add(purchase); }
    }

    static boolean ownsSku(String type, String sku) {
        synchronized (lock) {
            for (Purchase p : owned(type)) if (p.getSkus().contains(sku)) return true;
            return false;
        }
    }

    static boolean ownsToken(String token) {
        synchronized (lock) {
            for (List<Purchase> list : owned.values())
                for (Purchase p : list) if (p.getPurchaseToken().equals(token)) return true;
            return false;
        }
    }

    static boolean removeToken(String token) {
        synchronized (lock) {
            for (List<Purchase> list : owned.values())
                if (list.removeIf(p -> p.getPurchaseToken().equals(token))) return true;
            return false;
        }
    }

    // Callbacks arrive later on the main looper, as the real library delivers them.
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
