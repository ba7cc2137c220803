/*
 * Drives PreferencesActivity through its list dialogs, the map picker and the thermometer switch,
 * checking both the shown labels and the values stored on the application. choose clicks an item
 * in the most recently shown alert dialog, so it must come after the click that opens that dialog.
 * The map test runs the whole round trip: preferences starts MapActivity for a result, a tap saves
 * the named point, and the returned result refreshes the label.
 */
package telvalor.thermometerexterieurchokeir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {
    private final ThermometerApplication app = ThermometerApplication.getInstance();

    private PreferencesActivity start() {
        return Robolectric.buildActivity(PreferencesActivity.class).setup().get();
    }

    /**
     * Positions follow the dialog's list order. These tests use 1 for Fahrenheit or for picking on
     * the map, and 0 for the current location.
     */
    private static void choose(int item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
    }

    @Test
    public void choosingFahrenheitChangesLabelAndStoredUnit() {
        app.setCelsius(true);
        PreferencesActivity activity = start();
        TextView unit = activity.findViewById(R.id.unit_value);
        assertEquals(activity.getString(R.string.celsius), unit.getText().toString());

        // The label and the stored unit change only once an item in the opened dialog is picked.
        activity.findViewById(R.id.units_cell).performClick();
        choose(1);

        assertEquals(activity.getString(R.string.fahrenheit), unit.getText().toString());
        assertFalse(app.isCelsius());
    }

    @Test
    public void tapOnMapSavesNamedLocationThatPreferencesShows() throws Exception {
        PreferencesActivity activity = start();
        activity.findViewById(R.id.location_cell).performClick();
        choose(1);

        // The map screen is started for a result with request code 1000, and the test later passes
        // that same intent back through receiveResult.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MapActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(1000, opened.requestCode);

        // Building MapActivity with the opened intent starts it the way preferences launched it.
        final MapActivity map = Robolectric.buildActivity(MapActivity.class, opened.intent).setup().get();
        View mapView = map.findViewById(R.id.map);
        // A tap in the middle of the right half's upper quarter: latitude 45, longitude 90.
        float x = mapView.getWidth() * 0.75f;
        float y = mapView.getHeight() * 0.25f;
        // A down and an up at the same spot form a tap on the map view.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // finish happens only inside the address callback, so the test waits until isFinishing
        // turns true.
        TestSupport.waitFor(map::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertEquals("45.0, 90.0", app.getCustomLocationName());
        assertEquals(45, app.getCustomLocation().latitude, 0.01);
        assertEquals(90, app.getCustomLocation().longitude, 0.01);

        // Returning the result makes preferences read the stored name into its location label
        // again.
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, null);
        TextView location = activity.findViewById(R.id.location_value);
        assertEquals("45.0, 90.0", location.getText().toString());

        activity.findViewById(R.id.location_cell).performClick();
        // Item 0 clears the custom location, and the label goes back to the current-location text.
        choose(0);

        assertTrue(app.hasNoCustomLocation());
        assertEquals(activity.getString(R.string.current_location), location.getText().toString());
    }

    @Test
    public void switchStoresTheme() {
        app.setAppTheme(0);
        PreferencesActivity activity = start();
        Switch thermometerSwitch = activity.findViewById(R.id.showThermometerSwitch);
        // Theme 0 shows the switch checked; a click flips it and stores theme 1.
        assertTrue(thermometerSwitch.isChecked());

        thermometerSwitch.performClick();

        assertEquals(1, app.getAppTheme());
    }
}
