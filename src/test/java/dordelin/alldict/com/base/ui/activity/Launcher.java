/*
 * Builds BillingActivity once under Robolectric with whatever the stub account holds, drains the
 * main looper, then prints the title, whether the progress bar shows, the latest dialog's message
 * or none, and every captured log line. It asserts nothing, so it passes whenever the activity
 * builds.
 */
package dordelin.alldict.com.base.ui.activity;

import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Dialog;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The start (README.md), not a test. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class).setup().get();
        idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Toolbar: " + activity.getTitle()
                + "\nProgress bar shown: " + activity.findViewById(R.id.progressBar).isShown()
                + "\nDialog: " + (dialog == null ? "none" : ((TextView) dialog.findViewById(android.R.id.message)).getText()));
        ShadowLog.getLogs().forEach(log -> System.out.println("Log " + log.tag + ": " + log.msg));
    }
}
