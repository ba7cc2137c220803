/*
 * Shows one drawable in every state and applies tintColor as a SRC_ATOP color filter while the
 * pressed state is set.
 */
package telvalor.thermometerexterieurchokeir;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

class TintedStateDrawable extends StateListDrawable {
    private int tintColor;

    public TintedStateDrawable(Drawable drawable, int tintColor) {
        this.tintColor = tintColor;

        addState(new int[] {android.R.attr.state_pressed}, drawable);
        addState(new int[] {}, drawable);
    }

    @Override
    protected boolean onStateChange(int[] states) {
        boolean isPressed = false;

        for (int state : states) {
            if (state == android.R.attr.state_pressed) {
                isPressed = true;
            }
        }

        if (isPressed) {
            setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }

        // Calling super lets StateListDrawable select the matching entry. Both entries hold the
        // same drawable, so only the filter changes how it looks.
        return super.onStateChange(states);
    }

    @Override
    public boolean isStateful() {
        // Reporting stateful makes the owning view pass state changes, which onStateChange needs
        // in order to toggle the tint.
        return true;
    }
}
