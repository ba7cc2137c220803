/*
 * Runs a subclass's computeResult on a background thread and delivers the outcome on the UI thread
 * to an Activity. onPreExecute shows the optional progress controller. runTask catches any
 * exception from computeResult into a field. onPostExecute then dismisses the progress and routes
 * to onError or onResult. The Activity is held only weakly and is checked for finishing, so a
 * result that arrives after the screen is gone is dropped and neither handler is called.
 */
package telvalor.thermometerexterieurchokeir;

import android.app.Activity;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

import telvalor.thermometerexterieurchokeir.ui.ProgressController;

public abstract class ActivityAsyncTask<TResult> extends AsyncTask<Void, Void, TResult> {
    /**
     * Weak, so a pending task does not keep a closed Activity in memory; it is always read through
     * getActivity.
     */
    private final WeakReference<Activity> activityRef;
    private Exception error;
    private final ProgressController callback;

    public ActivityAsyncTask(final Activity activity) {
        this(activity, false);
    }

    public ActivityAsyncTask(final Activity activity, boolean showProgress) {
        this(activity, showProgress ? new ProgressController.ProgressDialog(activity) : null);
    }

    public ActivityAsyncTask(final Activity activity, ProgressController callback) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = callback;
    }

    protected abstract void onResult(TResult result);

    protected abstract TResult computeResult() throws Exception;

    @Override
    protected TResult doInBackground(Void... voids) {
        return runTask(voids);
    }

    protected final TResult runTask(Void... voids) {
        TResult result;

        try {
            result = computeResult();
        } catch (Exception e) {
            // The exception is kept rather than rethrown so that onPostExecute, on the UI thread,
            // can pass it to onError instead of onResult.
            error = e;
            result = null;
        }

        return result;
    }

    protected Activity getActivity() {
        Activity activity = activityRef.get();

        // A finishing Activity is treated like a collected one, so callers get null in both cases.
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        return activity;
    }

    @Override
    protected void onPreExecute() {
        notifyStarted();
    }

    protected void notifyStarted() {
        if (getActivity() != null && callback != null) {
            callback.show();
        }
    }

    protected void notifyFinished() {
        if (callback != null) {
            callback.dismiss();
        }
    }

    @Override
    protected void onPostExecute(TResult result) {
        // Returning here also skips notifyFinished and both handlers.
        if (getActivity() == null) {
            return;
        }

        notifyFinished();

        if (error != null) {
            onError(error);
        } else {
            onResult(result);
        }
    }

    protected void onError(Exception e) {
        ErrorReporter.reportError(getActivity(), e);
    }

    public void executeSerially() {
        executeOn(AsyncTask.SERIAL_EXECUTOR);
    }

    public void executeOn(Executor executor) {
        executeOnExecutor(executor);
    }
}
