// Billing client stand-in (README.md).
package billing;

import com.android.billingclient.api.BillingResult;

public interface BillingConnectionListener {

    void onSetupFinished(BillingResult billingResult);

    void onDisconnected();
}
