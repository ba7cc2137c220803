/*
 * Settings screen for the temperature unit, the location source, whether the thermometer is shown,
 * and the premium purchase. onCreate finds the views, wires the click handlers, fills the labels
 * from app and asks the billing base class to restore the premium status. Each choice dialog
 * writes its pick to app and then calls refreshLabels, so the labels are always read back from app
 * rather than from the dialog. The map picker is started for a result, and when it returns the
 * labels are refreshed whatever the result code.
 */
package telvalor.thermometerexterieurchokeir;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import telvalor.thermometerexterieurchokeir.billing.Purchase;
import telvalor.thermometerexterieurchokeir.ui.ViewUtils;

public class PreferencesActivity extends BaseBillingActivity
{
    private TextView unitText;
    private TextView locationText;
    private Switch thermometerSwitch;

    private View premiumActiveCell;
    private View getPremiumCell;
    private View renewPremiumCell;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);

        enableHomeUp();

        unitText = findViewById(R.id.unit_value);
        locationText = findViewById(R.id.location_value);
        thermometerSwitch = findViewById(R.id.showThermometerSwitch);

        findViewById(R.id.units_cell).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showUnitDialog();
            }
        });
        findViewById(R.id.location_cell).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showLocationDialog();
            }
        });

        getPremiumCell = findViewById(R.id.get_premium_cell);
        renewPremiumCell = findViewById(R.id.renew_premium_cell);
        premiumActiveCell = findViewById(R.id.premium_active_cell);

        // The first pass uses showRenew false, so the renew cell stays hidden until a status
        // arrives through onPremiumStatusChanged.
        updatePremiumViews(app.isPremiumActive(), false, false);

        // The get and renew cells log the same screen and start the same purchase flow.
        getPremiumCell.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Analytics.trackScreen("_PremiumPrefBillingDialog");

                purchasePremium();
            }
        });

        renewPremiumCell.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Analytics.trackScreen("_PremiumPrefBillingDialog");

                purchasePremium();
            }
        });

        thermometerSwitch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checked means theme 0 and unchecked means theme 1, matching refreshLabels, which
                // checks the switch only for theme 0.
                app.setAppTheme(thermometerSwitch.isChecked() ? 0 : 1);
            }
        });

        // Runs after the views are found, because it writes into both labels and the switch.
        refreshLabels();

        restorePremiumStatus();
    }

    @Override
    protected void onPremiumStatusChanged(boolean active, boolean autoRenewing)
    {
        updatePremiumViews(active, autoRenewing, true);
    }

    /**
     * Rules: the active cell shows only when premium is active, and the get cell only when it is
     * not. The renew cell needs all three: showRenew set, premium active, and the subscription not
     * auto-renewing.
     */
    private void updatePremiumViews(boolean active, boolean autoRenewing, boolean showRenew)
    {
        ViewUtils.applyVisibility(premiumActiveCell, active);
        ViewUtils.applyVisibility(renewPremiumCell, showRenew && active && !autoRenewing);
        ViewUtils.applyVisibility(getPremiumCell, !active);
    }

    @Override
    public void onPurchaseSucceeded(Purchase purchase)
    {
        super.onPurchaseSucceeded(purchase);

        // Passing autoRenewing=true keeps the renew cell hidden right after a purchase.
        updatePremiumViews(true, true, true);
    }

    private void showUnitDialog()
    {
        // Index 0 is Celsius and 1 is Fahrenheit, the same order as the items array, so which == 0
        // maps straight to setCelsius(true).
        int selectedIndex = app.isCelsius() ? 0 : 1;

        Dialogs.showSingleChoice(this, R.string.temperature_unit, new String[]{getString(R.string.celsius), getString(R.string.fahrenheit)},
                selectedIndex, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        app.setCelsius(which == 0);

                        refreshLabels();
                        dialog.dismiss();
                    }
                });
    }

    private void showLocationDialog()
    {
        int selectedIndex = app.hasNoCustomLocation() ? 0 : 1;

        Dialogs.showSingleChoice(this, R.string.location, new String[]{getString(R.string.current_location), getString(R.string.choose_location)},
                selectedIndex, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Picking current location clears the stored location at once. Picking
                        // choose location only opens the map picker, and the labels update when it
                        // returns.
                        if (which == 0)
                        {
                            app.clearCustomLocation();

                            refreshLabels();
                        }
                        else
                        {
                            openMapPicker();
                        }

                        dialog.dismiss();
                    }
                });
    }

    private void openMapPicker()
    {
        Intent intent = new Intent(this, MapActivity.class);

        // Request code 1000 is the one onActivityResult checks for.
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000)
        {
            refreshLabels();
        }
    }

    private void refreshLabels()
    {
        unitText.setText(app.isCelsius() ? R.string.celsius : R.string.fahrenheit);
        // hasNoCustomLocation looks only at the stored name, so an empty name shows current
        // location.
        locationText.setText(app.hasNoCustomLocation() ? getString(R.string.current_location) : app.getCustomLocationName());

        thermometerSwitch.setChecked(app.getAppTheme() == 0);
    }

    /**
     * Opens this screen for a result with the caller's request code; no extras are passed.
     */
    public static void start(Activity activity, int requestCode)
    {
        Intent intent = new Intent(activity, PreferencesActivity.class);

        activity.startActivityForResult(intent, requestCode);
    }
}
