/*
 * Lets the user pick a custom location by tapping the map. The map is obtained asynchronously, and
 * the tap listener is attached only once it is ready, so taps before then do nothing. Each tap
 * asks for a name for the point, and only inside that callback are the point and name stored on
 * the application and the screen finished.
 */
package telvalor.thermometerexterieurchokeir;

import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

/**
 * Picks the custom location: a tap on the map saves that point under the name AddressLookup gives
 * it and finishes with RESULT_OK. Up finishes without saving.
 */
public class MapActivity extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener
{
    private final AddressLookup addressLookup = new AddressLookup();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        enableHomeUp();

        ((MapView) findViewById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map)
    {
        map.setOnMapClickListener(this);
    }

    @Override
    public void onMapClick(final LatLng point)
    {
        // The point is final so the callback stores the exact tapped coordinates. The saved name
        // is whatever text the lookup returns; in tests that is "45.0, 90.0".
        addressLookup.resolveAddress(this, point, new AddressLookup.AddressCallback()
        {
            @Override
            public void onAddress(String address)
            {
                app.setCustomLocation(point.latitude, point.longitude, address);

                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
