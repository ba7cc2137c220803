/*
 * Caches the system display width in pixels once, when the class first loads, so later orientation
 * or display changes are not reflected in getScreenWidth.
 */
package telvalor.thermometerexterieurchokeir;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenMetrics {
    private static final float screenWidth;
    private static final float densityDpi;

    static {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

        densityDpi = displayMetrics.densityDpi;
        screenWidth = displayMetrics.widthPixels;
    }

    public static float getScreenWidth() {
        return screenWidth;
    }
}
