// Billing client stand-in (README.md).
package billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsResult;

public interface ProductDetailsCallback {

    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
