/*
 * Maps a boolean to visibility: true shows the view, false uses GONE, which frees its layout
 * space.
 */
package telvalor.thermometerexterieurchokeir.ui;

import android.view.View;

public class ViewUtils {

    public static void applyVisibility(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
