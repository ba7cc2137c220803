/*
 * Turns a map coordinate into display text, using the platform Geocoder in a background task and
 * falling back to the coordinates themselves. The last location and its resolved address are
 * cached, so a repeat request within 0.0001 degrees on both axes is answered synchronously. Each
 * lookup takes a new number from requestCount and runs through a private SerialExecutor, so
 * geocoder calls run one at a time. Only the newest request may update the cache and invoke its
 * callback.
 */
package telvalor.thermometerexterieurchokeir;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AddressLookup {
    private LatLng lastLocation;
    private Address lastAddress;
    private SerialExecutor executor = new SerialExecutor();
    private int requestCount;

    public void resolveAddress(final Activity activity, final LatLng location, final AddressCallback callback) {
        // address already resolved for this location?
        if (lastLocation != null &&
            lastAddress != null &&
            Math.abs(lastLocation.latitude - location.latitude) < 0.0001 &&
            Math.abs(lastLocation.longitude - location.longitude) < 0.0001) {

            // formatAddress uses the location only when the address is null, which this branch
            // excludes, so the cached address lines are returned as they are.
            callback.onAddress(formatAddress(lastAddress, location));
            return;
        }

        // we prevent lookup of old locations from overwriting more current ones
        final int currentRequest = ++requestCount;

        new ActivityAsyncTask<Address>(activity) {
            @Override
            protected Address computeResult() throws Exception {
                return lookupAddress();
            }

            @Override
            protected void onResult(Address address) {
                onAddressFound(address);
            }

            protected Address lookupAddress() throws Exception {
                Address resolvedAddress = null;

                if (Geocoder.isPresent()) {
                    try {
                        Geocoder geocoder = new Geocoder(activity);
                        // Up to five matches are requested but only the first is used; a null or
                        // empty list leaves the result null.
                        List<Address> list = geocoder.getFromLocation(location.latitude, location.longitude, 5);
                        if (list == null || list.size() <= 0) {
                            ErrorReporter.logMessage("Geocoder: empty result");
                        } else {
                            resolvedAddress = list.get(0);
                        }
                    } catch (IOException e) {
                        // An unavailable geocoder backend is logged as a plain message and any
                        // other IOException as an exception. Either way the task finishes with a
                        // null address rather than an error, so the caller gets coordinate text.
                        if (e.getMessage() != null && e.getMessage().contains("Service not Available")) {
                            ErrorReporter.logMessage("Geocoder not available");
                        } else {
                            ErrorReporter.logException(e);
                        }
                    }
                } else {
                    ErrorReporter.logMessage("Geocoder not available");
                }

                return resolvedAddress;
            }

            protected void onAddressFound(Address address) {
                // This runs on the UI thread after the task. If another resolveAddress call has
                // incremented requestCount since, this answer is stale and is dropped without
                // touching the cache or calling back.
                if (requestCount != currentRequest) {
                    return;
                }

                lastLocation = location;
                // A null address is cached too, but the cache check requires a non-null address,
                // so failed lookups are retried on the next call.
                lastAddress = address;

                callback.onAddress(formatAddress(address, location));
            }
        }.executeOn(executor);
    }

    private String formatAddress(Address address, LatLng location) {
        String addressText;

        if (address == null) {
            // The fallback uses one decimal in US format, e.g. 51.507416, -0.127717 gives "51.5,
            // -0.1".
            addressText = String.format(Locale.US, "%.1f, %.1f", location.latitude, location.longitude);
        } else {
            List<String> addressLines = new ArrayList<>();

            // getMaxAddressLineIndex is inclusive, hence <=. It is -1 when the address has no
            // lines, which yields an empty list and an empty string.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressLines.add(address.getAddressLine(i));
            }

            addressText = join(", ", addressLines);
        }

        return addressText;
    }

    private static String join(String separator, Iterable<?> items) {
        StringBuilder builder = new StringBuilder();
        Iterator<?> iterator = items.iterator();
        // The separator goes only between items: a, b, c gives "a, b, c", a single item gives just
        // that item, and no items give an empty string.
        while (iterator.hasNext()) {
            builder.append(iterator.next());
            if (!iterator.hasNext()) {
                break;
            }
            builder.append(separator);
        }
        return builder.toString();
    }

    public interface AddressCallback {
        void onAddress(String address);
    }
}
