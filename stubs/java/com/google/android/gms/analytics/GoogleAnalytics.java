// Stand-in for Google Analytics (play-services-analytics-impl), whose classes no registry serves
// here: a tracker reads its tracking id from its settings resource and logs each hit.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics {
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        // Each call makes a new instance, where Google Analytics returns one shared singleton.
        return new GoogleAnalytics(context.getApplicationContext());
    }

    /** Reads the string ga_trackingId from the XML settings resource. */
    public Tracker newTracker(int configResId) {
        String trackingId = null;
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText();
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read tracker settings " + configResId, e);
        }
        return new Tracker(trackingId);
    }
}
