// Stand-in for the Google Maps API's MapView: play-services-maps is served, but its map is drawn by
// the Google Play services app, which no machine here has. This is a plain map: a blank view
// spanning the whole world (longitude -180 to 180 left to right, latitude 90 to -90 top to
// bottom), whose tap gives the LatLng under it to the map's click listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

public class MapView extends View {
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xffaad3df);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            // Latitude is linear in height, unlike Google's Mercator map: a tap a quarter of the
            // way down gives 45.
            map.click(new LatLng(90 - 180.0 * event.getY() / getHeight(), 360.0 * event.getX() / getWidth() - 180));
        }
        return true;
    }
}
