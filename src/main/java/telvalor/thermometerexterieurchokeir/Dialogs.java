/*
 * Builds and shows AlertDialogs for plain messages, single-choice lists and location problems, all
 * through showDialog, which takes a DialogBuilderAction that fills in the builder. showDialog
 * skips null contexts and finishing activities, and it logs any exception instead of throwing. The
 * location helpers log an analytics event and check the LocationManager. Where a provider is off,
 * they add a button that opens the system location settings through openLocationSettings.
 */
package telvalor.thermometerexterieurchokeir;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;

public class Dialogs
{
    public static void showMessageWithAction(final int messageId, Context context, final Runnable action)
    {
        showDialog(context, new DialogBuilderAction()
        {
            @Override
            public void configure(AlertDialog.Builder builder)
            {
                builder.setMessage(messageId)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // A null action is allowed; the OK button then only closes the
                                // dialog.
                                if (action != null)
                                {
                                    action.run();
                                }
                            }
                        });
            }
        });
    }

    public static void showMessage(final int messageId, Context context)
    {
        showDialog(context, new DialogBuilderAction()
        {
            @Override
            public void configure(AlertDialog.Builder builder)
            {
                builder.setMessage(messageId)
                        .setPositiveButton(android.R.string.ok, null);
            }
        });
    }

    public static void showTextMessage(final String message, Context context)
    {
        showDialog(context, new DialogBuilderAction()
        {
            @Override
            public void configure(AlertDialog.Builder builder)
            {
                builder.setMessage(message)
                        .setPositiveButton(android.R.string.ok, null);
            }
        });
    }

    public static void checkLocation(final Activity activity)
    {
        // With every provider on, the fix is simply unavailable and only a message is shown. With
        // any provider off, the dialog also offers to open the location settings.
        if (areAllProvidersEnabled(activity))
        {
            Analytics.logEventArgs("Cannot get location", "all providers enabled", "true");

            showMessage(R.string.location_not_available, activity);
        }
        else
        {
            Analytics.logEventArgs("Cannot get location", "all providers enabled", "false");

            showDialog(activity, new DialogBuilderAction()
            {
                @Override
                public void configure(AlertDialog.Builder builder)
                {
                    builder.setMessage(R.string.location_not_available_with_suggestion)
                            .setPositiveButton(android.R.string.ok, null)
                            .setNegativeButton(R.string.open_location_settings, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    openLocationSettings(activity);
                                }
                            });
                }
            });
        }
    }

    public static void showLocationDisabled(final Activity activity)
    {
        // With no extra arguments the event reaches Flurry without parameters.
        Analytics.logEventArgs("Location disabled");

        showDialog(activity, new DialogBuilderAction()
        {
            @Override
            public void configure(AlertDialog.Builder builder)
            {
                builder.setMessage(R.string.no_location_service_try_again)
                        .setPositiveButton(android.R.string.ok, null)
                        .setNegativeButton(R.string.open_location_settings, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                openLocationSettings(activity);
                            }
                        });
            }
        });
    }

    private static boolean areAllProvidersEnabled(Context context)
    {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // getProviders(true) lists only enabled providers and getProviders(false) lists all of
        // them, so equal sizes mean none is off. For example, 3 providers with 2 enabled gives 2
        // != 3 and returns false.
        return locationManager.getProviders(true).size() == locationManager.getProviders(false).size();
    }

    private static void openLocationSettings(Context context)
    {
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        try
        {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            ErrorReporter.logException(e);

            showMessage(R.string.cannot_open_location_settings, context);
        }
    }

    public static void showSingleChoice(final Context context, final int titleId, final String[] items, final int checkedItem, final DialogInterface.OnClickListener listener)
    {
        showDialog(context, new DialogBuilderAction()
        {
            @Override
            public void configure(AlertDialog.Builder builder)
            {
                builder.setTitle(titleId);
                // No buttons are added, so the listener must act on the choice and dismiss the
                // dialog itself.
                builder.setSingleChoiceItems(items, checkedItem, listener);
            }
        });
    }

    public static void showDialog(Context context, DialogBuilderAction action)
    {
        if (context != null)
        {
            // Non-Activity contexts pass straight through. An Activity that is finishing gets no
            // dialog, because showing one on a window being torn down would fail.
            if (!(context instanceof Activity) || !((Activity) context).isFinishing())
            {
                try
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    // Exceptions thrown by the action's configure are also caught below and
                    // logged.
                    action.configure(builder);

                    AlertDialog dialog = builder.create();

                    dialog.show();
                }
                catch (Exception e)
                {
                    ErrorReporter.logException(e);
                }
            }
        }
    }

    /**
     * Callback that receives a fresh builder to set a message, title, buttons or items on;
     * showDialog creates and shows the dialog after it returns.
     */
    public interface DialogBuilderAction
    {
        void configure(AlertDialog.Builder builder);
    }
}
