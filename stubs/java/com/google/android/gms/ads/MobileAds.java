// Stand-in for the Google Mobile Ads SDK, which no registry serves here; ads are not rebuilt, so
// initializing is only logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    /**
     * The context is ignored, unlike in the SDK.
     */
    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "Ads are not served here; application " + applicationId);
    }
}
