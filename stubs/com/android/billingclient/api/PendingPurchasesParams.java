// Billing client stand-in (README.md).
package com.android.billingclient.api;

public class PendingPurchasesParams {

    public static PendingPurchasesParams newBuilder() { return new PendingPurchasesParams(); }

    /** Allows pending one-time purchases. */
    public PendingPurchasesParams b() { return this; }

    /**
     * build() succeeds even when b() was never called, while the library's builder throws then.
     */
    public PendingPurchasesParams build() { return this; }
}
