// Stand-in for Google Play Billing Library BillingClient (obfuscated g, builder g.a): offline, nothing is ever paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class g {
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int ITEM_NOT_OWNED = 8;
    static final String PRICE = "$1.99";
    static final long PRICE_MICROS = 1990000L;

    private static final List<M> owned = Collections.synchronizedList(new ArrayList<M>());
    private static int tokens;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Q purchasesListener;

    g(Q purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /**
     * For tests only (nothing in the app calls it): the store then holds an owned, unacknowledged
     * purchase of sku; queries list it and a purchase flow for sku completes with it.
     */
    public static synchronized void addTestPurchase(String sku) {
        owned.add(new M(sku, "test-token-" + (++tokens)));
    }

    public static g.a a(Context context) {
        return new g.a();
    }

    /** Ends the connection. */
    public void a() {
    }

    /** Starts the connection: setup finishes OK. */
    public void a(final C listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(new G(OK));
            }
        });
    }

    /** Owned purchases of a type: only those a test added. */
    public M.a a(String skuType) {
        return new M.a(OK, new ArrayList<>(owned));
    }

    /** Product details: each queried product at the fixed price. */
    public void a(V params, final W listener) {
        final List<T> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new T(sku, PRICE, PRICE_MICROS));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(new G(OK), details);
            }
        });
    }

    /** Launches the purchase flow: the user cancels unless a test added a purchase of the product. */
    public G a(Activity activity, E params) {
        final M purchase = find(params.skuDetails == null ? null : params.skuDetails.sku, true);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase != null) {
                    purchasesListener.b(new G(OK), Collections.singletonList(purchase));
                } else {
                    purchasesListener.b(new G(USER_CANCELED), null);
                }
            }
        });
        return new G(OK);
    }

    /** Acknowledges an owned purchase. */
    public void a(b params, final c listener) {
        M purchase = find(params.token, false);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        final int code = purchase != null ? OK : ITEM_NOT_OWNED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.b(new G(code));
            }
        });
    }

    /** Consumes an owned purchase, so it is no longer owned. */
    public void a(final J params, final K listener) {
        M purchase = find(params.token, false);
        if (purchase != null) {
            owned.remove(purchase);
        }
        final int code = purchase != null ? OK : ITEM_NOT_OWNED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(new G(code), params.token);
            }
        });
    }

    private static M find(String key, boolean bySku) {
        synchronized (owned) {
            for (M purchase : owned) {
                if (key != null && key.equals(bySku ? purchase.sku : purchase.token)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    public static class a {
        private Q listener;

        /** Enables pending purchases. */
        public g.a b() {
            return this;
        }

        /** Sets the purchases listener. */
        public g.a a(Q listener) {
            this.listener = listener;
            return this;
        }

        public g a() {
            return new g(listener);
        }
    }
}
