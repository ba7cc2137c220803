/*
 * Common base for activities. It gives them a reference to the application singleton, a network
 * check that can warn the user, Location-to-LatLng conversion, and up-navigation support. It also
 * logs a screen-open event on every resume, keyed by an overridable screen name.
 */
package telvalor.thermometerexterieurchokeir;

import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;

/** Base functionality for all the activities in this application.*/
public abstract class BaseActivity extends AppCompatActivity {

	/**
	 * Taken from the singleton when the activity object is constructed, not in onCreate.
	 */
	protected final ThermometerApplication app = ThermometerApplication.getInstance();

	protected BaseActivity() {
	}

	protected boolean isNetworkAvailable() {
		final ConnectivityManager connectivityManager
				= ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
		final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Null active network info means no network, so the check returns false rather than
		// throwing.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * Checks for an available network connection and shows a user-friendly error message on failure.
	 *
	 * @return true for available network, false otherwise.
	 */
	protected boolean checkNetworkOrWarn() {
		if (!isNetworkAvailable()) {
			// The caller gets false and should abort the network action; the dialog is the only
			// feedback.
			Dialogs.showMessage(R.string.no_internet_try_again, this);
			return false;
		}
		return true;
	}

	protected static LatLng toLatLng(Location location) {
		// Passes null through, so callers must handle a missing location.
		if (location == null) return null;
		return new LatLng(location.getLatitude(), location.getLongitude());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to a screen logs it again.
		Analytics.logScreenOpen(getScreenName());
	}

	protected String getScreenName() {
		return getClass().getSimpleName();
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Up simply closes this activity and returns to whatever is beneath it on the back stack.
		finish();
		return true;
	}

	protected void enableHomeUp() {
		final ActionBar actionBar = getSupportActionBar();
		// Some themes have no action bar, so the null check avoids a crash.
		if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
	}
}
