/*
 * Multiplies dp by display density: 8 dp at density 2.0 gives 16 px.
 */
package sr.daiv.alls.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels.
 */
public class DensityUtils {
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
