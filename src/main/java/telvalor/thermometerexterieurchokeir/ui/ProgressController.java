/*
 * Wraps an Android Dialog as a progress indicator that the user cannot close, behind a
 * show/dismiss interface. The constructor builds the titleless dialog once from a layout. Show and
 * dismiss share the isShowing flag, which keeps repeated show calls from reopening it.
 */
package telvalor.thermometerexterieurchokeir.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Window;

import telvalor.thermometerexterieurchokeir.R;

public interface ProgressController {
    void show();
    void dismiss();

    class ProgressDialog implements ProgressController {
        private final Dialog dialog;
        private final Activity activity;
        private boolean isShowing;

        public ProgressDialog(Activity activity) {
            this.activity = activity;
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_progress);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                // swallow every key so the dialog cannot be dismissed
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            dialog.setCancelable(false);
        }

        @Override
        public void show() {
            // Showing a dialog for a finishing activity can fail, so that case is skipped.
            if (!activity.isFinishing() && !isShowing) {
                dialog.show();
                isShowing = true;
            }
        }

        @Override
        public void dismiss() {
            // Any exception from dismiss is discarded, so the flag is still reset and a later show
            // works again.
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
            isShowing = false;
        }
    }
}
