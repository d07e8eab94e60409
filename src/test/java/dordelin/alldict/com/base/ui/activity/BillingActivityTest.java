/*
 * Robolectric tests drive BillingActivity against the stub BillingClient: each test seeds the
 * static account list, builds the activity and drains the main looper so the stub's posted answers
 * run before any assertion. Offers are counted from the log line the stub writes per launched
 * purchase flow, and the outcome is read from the stored purchased flag, the latest dialog and the
 * progress bar. Purchases can also be fed straight to handlePurchase after opening.
 */
package dordelin.alldict.com.base.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

    static final List<String> PRODUCT = List.of("dordelin.alldict.fiit.buy");
    BillingActivity activity;

    void open(Purchase... owned) {
        // The account list is static and outlives a test, so it is cleared first; otherwise
        // purchases from an earlier test would leak in.
        BillingClient.account.clear();
        BillingClient.account.addAll(List.of(owned));
        activity = Robolectric.buildActivity(BillingActivity.class).setup().get();
        // The stub answers only through posts to the main looper, so without this idle none of its
        // callbacks would have run yet.
        idleMainLooper();
    }

    void complete(Purchase purchase) {
        activity.handlePurchase(purchase);
        idleMainLooper();
    }

    long offers() {
        // Counts BillingClient log lines naming the product; the stub logs one per launched flow,
        // so this is the number of offers made.
        return ShadowLog.getLogsForTag("BillingClient").stream().filter(log -> log.msg.contains(PRODUCT.get(0))).count();
    }

    /** The flag, a dialog with this message and a hidden progress bar; none for null. */
    void assertShown(Integer message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message != null, activity.getSharedPreferences("app_preferences", 0).getBoolean("purchased", false));
        assertEquals(message == null ? null : activity.getString(message),
                dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // For null the bar must still show, since no purchase was completed; for a message it must
        // be hidden.
        assertEquals(message == null, activity.findViewById(R.id.progressBar).isShown());
    }

    @Test
    public void opens() {
        open();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getNavigationIcon());
        assertNotNull(toolbar.getLogo());
        assertEquals(0xFF37474F, activity.getWindow().getNavigationBarColor());
    }

    @Test
    public void connectsAgainWhenTheStoreDisconnects() {
        open();
        ((BillingClient) ReflectionHelpers.getField(activity, "billingClient")).disconnect();
        idleMainLooper();
        // Two offers: one from the first connection and one after the activity connects again.
        assertEquals(2, offers());
    }

    @Test
    public void offersTheProductWhenUnpaid() {
        open();
        assertEquals(1, offers());
        assertShown(null);
    }

    @Test
    public void restoresAPurchase() {
        // State 1 means purchased and the last flag marks it acknowledged, so it should restore
        // without any offer.
        open(new Purchase(PRODUCT, 1, "a", true));
        assertShown(R.string.dordelin_purchase_restored);
        assertEquals(0, offers());
    }

    @Test
    public void restoresNeitherAnotherProductNorAPendingPurchase() {
        // One owned purchase is for another product, the other is pending (state 2); neither may
        // restore, so the product is still offered.
        open(new Purchase(List.of("other"), 1, "a", true), new Purchase(PRODUCT, 2, "b", false));
        assertShown(null);
        assertEquals(1, offers());
    }

    @Test
    public void acknowledgesAndCompletesAPurchase() {
        open();
        Purchase purchase = new Purchase(PRODUCT, 1, "a", false);
        // Putting the purchase in the account makes token a known to the stub, which then swaps in
        // an acknowledged copy at index 0.
        BillingClient.account.add(purchase);
        complete(purchase);
        assertTrue(BillingClient.account.get(0).f());
        assertShown(R.string.dordelin_purchase);
    }

    @Test
    public void failsAnUnknownPurchaseButCompletesAnAcknowledgedOne() {
        open();
        // Token unknown to the stub and unacknowledged: acknowledging fails with code 8, so
        // nothing is stored or shown; the acknowledged copy needs no store call to complete.
        complete(new Purchase(PRODUCT, 1, "unknown", false));
        assertShown(null);
        complete(new Purchase(PRODUCT, 1, "unknown", true));
        assertShown(R.string.dordelin_purchase);
    }

    @Test
    public void confirmingTheDialogOpensMainActivity() {
        open(new Purchase(PRODUCT, 1, "a", true));
        TextView ok = ShadowDialog.getLatestDialog().findViewById(android.R.id.button1);
        // button1 is the dialog's positive button.
        assertEquals(activity.getColor(R.color.dordelin_blue), ok.getCurrentTextColor());
        ok.performClick();
        idleMainLooper();
        var next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag on the intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upArrowClosesTheScreen() {
        open();
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
