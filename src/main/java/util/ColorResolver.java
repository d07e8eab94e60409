/*
 * Wraps ContextCompat.getColor, which turns a colour resource id into an ARGB int for the given
 * context.
 */
package util;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Resolves the app's colour resources. */
public class ColorResolver {

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
