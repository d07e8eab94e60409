/*
 * Keeps one process-wide AppPreferences tied to the application context and stores the purchased
 * flag in the private app_preferences SharedPreferences file.
 */
package util;

import android.content.Context;

/** The app's settings, in its SharedPreferences: one instance for the running application. */
public class AppPreferences {

    private static AppPreferences instance;

    private final Context context;

    private AppPreferences(Context context) {
        this.context = context;
    }

    public static AppPreferences getInstance(Context context) {
        // Comparing with the application context rather than the caller's context keeps an
        // Activity from ever being held by the shared instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public void setPurchased(boolean purchased) {
        context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().putBoolean("purchased", purchased).apply();
    }
}
