/*
 * Drives a one-product in-app purchase screen: on creation it builds a BillingClient, connects it,
 * and first tries to restore an earlier purchase before offering a new one. A successful setup
 * calls restorePurchases. If no owned purchase with state 1 matches productId, it falls through to
 * queryProductDetails and then launchPurchaseFlow. The purchase result comes back through the
 * client's listener into handlePurchase. Both the restore and the new-purchase paths end the same
 * way: they set the purchased flag in AppPreferences, hide the progress bar and show a dialog
 * whose OK button opens MainActivity. All methods share billingClient, progressBar and productId.
 */
package dordelin.alldict.com.base.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;

import billing.AcknowledgeParams;
import billing.BillingConnectionListener;
import billing.ProductDetailsCallback;
import billing.PurchaseQueryParams;

import util.AppPreferences;
import util.ColorResolver;

import java.util.ArrayList;
import java.util.List;

public class BillingActivity extends AppCompatActivity {


    /**
     * Created once in onCreate and used by every billing method. Queries only work after
     * startConnection has succeeded, which is why restorePurchases checks isReady first.
     */
    private BillingClient billingClient;
    /**
     * Hidden only when a matching purchase is recognized. On every failure path the code only
     * logs, so the bar stays as it was.
     */
    private ProgressBar progressBar;

    private final String billingPublicKey = "BASE64_LICENSE_KEY_PLACEHOLDER";
    /**
     * Used both as the product id in the details query and as the string looked up with contains
     * in purchase.b() when deciding whether a purchase unlocks the app.
     */
    private final String productId = "dordelin.alldict.fiit.buy";


    /**
     * The boolean returned by resolveAttribute is ignored. An attribute the theme lacks therefore
     * yields whatever tv.data holds, which is 0 for a fresh TypedValue. With resolveRefs true, a
     * color attribute that points at a resource is followed to its final value.
     */
    private int resolveThemeColor(int resId) {
        android.util.TypedValue tv = new android.util.TypedValue();
        this.getTheme().resolveAttribute(resId, tv, true);
        return tv.data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_billing);


        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        Window window = this.getWindow();

        window.setNavigationBarColor(resolveThemeColor(R.attr.activity_bordercolor));
        window.setStatusBarColor(resolveThemeColor(2130968869));

        toolbar.setLogo(R.drawable.drawer_header);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        progressBar = findViewById(R.id.progressBar);

        // The listener receives results of launchBillingFlow. Only a result with c() equal to 0
        // and a non-null list is passed on, one purchase at a time. Any other result is dropped
        // without a log or a change to the screen.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases(
                        PendingPurchasesParams.newBuilder()
                                .b()
                                .build()
                )
                .setListener((billingResult, purchases) -> {
                    if (billingResult.c() == 0 && purchases != null) {
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                    }
                })
                .build();

        // Called last, because a successful setup immediately starts restorePurchases, which needs
        // billingClient and progressBar to be assigned already.
        connectBillingClient();
    }



    private void openMainActivity() {

        Intent i = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes activities above an existing MainActivity in the task, so the user
        // returns to it rather than stacking a new copy.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);


        // finish() only marks this activity for teardown, so the startActivity call on the next
        // line still runs from this activity's context.
        finish();
        startActivity(i);
    }



    /**
     * The positive button is the only action the dialog defines, and tapping it always leaves this
     * screen for MainActivity.
     */
    private void showMessageDialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);


        builder
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openMainActivity();
                    }
                });

        AlertDialog dialog = builder.create();
        // The tint is applied in the show listener because the dialog's buttons are created when
        // it is shown. getButton can then return the positive button instead of null.
        dialog.setOnShowListener(dialogInterface -> {
            int accentColor = ColorResolver.getColor(BillingActivity.this, R.color.dordelin_blue);

            Button mainButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

            mainButton.setTextColor(accentColor);

        });

        dialog.show();
    }




    /**
     * Asks for details of exactly one in-app product, productId. When the details arrive, the
     * purchase flow starts from the callback.
     */
    void queryProductDetails() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .b(productId)
                        .c("inapp")
                        .build()
        );

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder().setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsCallback() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
                // response code 0 means OK
                if (billingResult.c() == 0) {
                    List<ProductDetails> productDetailsList = productDetailsResult.a();
                    // An empty or null list, or a failed response, is only logged, so the user
                    // sees no purchase prompt and no message.
                    if (productDetailsList != null && !productDetailsList.isEmpty()) {
                        // Only one product was requested, so the first entry is that product.
                        launchPurchaseFlow(productDetailsList.get(0));
                    } else {
                        Log.e("BillingActivity", "Product details list is empty");
                    }

                } else {
                    Log.e("BillingActivity", "Failed to get product details: " + billingResult.a());
                }
            }
        });
    }




    /**
     * The outcome of the purchase itself arrives later through the listener set in onCreate. The
     * BillingResult returned here only reports whether the flow could be launched.
     */
    void launchPurchaseFlow(ProductDetails productDetails) {
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
        );

        BillingFlowParams billingFlowParams =
                BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();

        BillingResult billingResult = billingClient.launchBillingFlow(this, billingFlowParams);
        if (billingResult.c() != 0) {
            Log.e("BillingActivity", "Failed to launch billing flow: " + billingResult.a());
        }
    }




    /**
     * A setup result other than 0 ends here without a retry. Only onDisconnected reconnects, each
     * time registering a new listener instance.
     */
    void connectBillingClient() {
        billingClient.startConnection(
                new BillingConnectionListener() {
                    @Override
                    public void onSetupFinished(BillingResult billingResult) {
                        if (billingResult.c() == 0) {
                            restorePurchases();
                        }
                    }

                    @Override
                    public void onDisconnected() {
                        // retry until the connection is established
                        connectBillingClient();
                    }
                });
    }




    /**
     * Only purchases whose c() is 1 are acted on. When f() is false, the token from d() is sent to
     * acknowledgePurchase, and the app is unlocked only if that callback succeeds. When f() is
     * true, it is unlocked directly.
     */
    void handlePurchase(Purchase purchase) {
        // purchase state 1 means purchased
        if (purchase.c() == 1) {
            if (!purchase.f()) {
                AcknowledgeParams acknowledgePurchaseParams =
                        AcknowledgeParams.newBuilder()
                                .setPurchaseToken(purchase.d())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    if (billingResult.c() == 0) {

                        // Purchases whose b() list does not contain productId are acknowledged but
                        // unlock nothing.
                        if (purchase.b().contains(productId)) {
                            // Preference, dialog and view updates are posted to the UI thread,
                            // whatever thread the billing callback ran on.
                            runOnUiThread(() -> {
                                AppPreferences.getInstance(this).setPurchased(true);
                                showMessageDialog(getString(R.string.dordelin_purchase));
                                progressBar.setVisibility(View.GONE);

                            });


                        }

                    } else {
                        Log.e("BillingActivity", "Failed to acknowledge purchase: " + billingResult.a());
                    }
                });
            } else {
                if (purchase.b().contains(productId)) {
                    runOnUiThread(() -> {
                        AppPreferences.getInstance(this).setPurchased(true);
                        showMessageDialog(getString(R.string.dordelin_purchase));
                        progressBar.setVisibility(View.GONE);

                    });

                }
            }
        }
    }





    /**
     * Returns silently when the client is not ready. No purchase flow starts in that case.
     */
    void restorePurchases() {

        if(!billingClient.isReady()) {

            Log.e("BillingActivity", "BillingClient is not ready");
            return;
        }

        PurchaseQueryParams queryPurchasesParams = PurchaseQueryParams.newBuilder()
                .setProductType("inapp")
                .build();


        // Traced cases: a null or empty list goes straight to the purchase flow. A list holding
        // productId with c() equal to 1 shows the restored dialog and stops. For example, a single
        // productId purchase with c() equal to 2 matches nothing, so the loop ends and
        // queryProductDetails runs. A failed query also falls back to the purchase flow.
        billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, purchasesList) -> {
                    if (billingResult.c() == 0) {

                        if(purchasesList == null || purchasesList.isEmpty()) {

                            queryProductDetails();
                            return;
                        }


                        Log.d("BillingActivity", "IN APP SUCCESS RESTORE: " + purchasesList.size() + " purchases found");


                        for (Purchase purchase : purchasesList) {

                            if (purchase.b().contains(productId)) {

                                if (purchase.c() == 1) {


                                    runOnUiThread(() -> {
                                        AppPreferences.getInstance(this).setPurchased(true);
                                        showMessageDialog(getString(R.string.dordelin_purchase_restored));
                                        progressBar.setVisibility(View.GONE);

                                    });

                                    // Returning here both stops the loop and skips the
                                    // queryProductDetails call below, so a restored purchase is
                                    // never offered again.
                                    return;
                                }
                            }
                        }

                        queryProductDetails();


                    } else {


                        Log.e("BillingActivity", "Failed to query purchases: " + billingResult.a());

                        queryProductDetails();
                    }
                });
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen without opening MainActivity, unlike the
        // dialog's OK button.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
