// Billing client stand-in (README.md). It answers on the main thread, and unpaid: the account owns
// nothing unless a test puts a purchase there.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import billing.AcknowledgeParams;
import billing.BillingConnectionListener;
import billing.ProductDetailsCallback;
import billing.PurchaseQueryParams;

import java.util.ArrayList;
import java.util.List;

/** Its own builder, as are the other params. */
public class BillingClient {

    public interface PurchasesListener { void onPurchases(BillingResult result, List<Purchase> purchases); }

    public interface AcknowledgeListener { void onAcknowledged(BillingResult result); }

    /** In-app purchases. */
    public static final List<Purchase> account = new ArrayList<>();

    private static final BillingResult OK = new BillingResult(0, "OK");
    private final Handler main = new Handler(Looper.getMainLooper());
    private PurchasesListener listener;
    private BillingConnectionListener connection;
    private boolean ready;

    public static BillingClient newBuilder(Context context) { return new BillingClient(); }

    public BillingClient enablePendingPurchases(PendingPurchasesParams params) { return this; }

    public BillingClient setListener(PurchasesListener listener) { this.listener = listener; return this; }

    /**
     * Builds with no checks, while the library's build() throws when no listener is set or pending
     * purchases are not enabled.
     */
    public BillingClient build() { return this; }

    /**
     * Setup here always succeeds with code 0; the library can report failures such as billing
     * unavailable.
     */
    public void startConnection(BillingConnectionListener connection) {
        this.connection = connection;
        main.post(() -> {
            ready = true;
            connection.onSetupFinished(OK);
        });
    }

    /** The store drops the connection. */
    public void disconnect() {
        ready = false;
        main.post(connection::onDisconnected);
    }

    public boolean isReady() { return ready; }

    public void queryPurchasesAsync(PurchaseQueryParams params, PurchasesListener answer) {
        List<Purchase> owned = params.productType.equals("inapp") ? List.copyOf(account) : List.of();
        main.post(() -> answer.onPurchases(OK, owned));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsCallback answer) {
        // Every requested product is found, knowing only id and type; the library returns only
        // products the store knows.
        List<ProductDetails> details = params.products.stream().map(p -> new ProductDetails(p.id, p.type)).toList();
        main.post(() -> answer.onProductDetailsResponse(OK, new QueryProductDetailsResult(details)));
    }

    /** The flow shows as a log line; nothing is bought: the listener hears a cancel. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        params.products.forEach(p -> Log.i("BillingClient", "Purchase flow: " + p.details.id() + " " + p.details.type()));
        main.post(() -> listener.onPurchases(new BillingResult(1, "User canceled"), null));
        return OK;
    }

    public void acknowledgePurchase(AcknowledgeParams params, AcknowledgeListener answer) {
        int i = account.stream().map(Purchase::d).toList().indexOf(params.purchaseToken);
        if (i >= 0) account.set(i, new Purchase(account.get(i).b(), account.get(i).c(), params.purchaseToken, true));
        main.post(() -> answer.onAcknowledged(i >= 0 ? OK : new BillingResult(8, "Item not owned")));
    }
}
