// Stand-in for Fabric, which no registry serves here: starting it with its kits is only logged.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {
    public static void with(Context context, Object... kits) {
        Log.i("Fabric", "Started for " + context.getPackageName() + " with " + Arrays.toString(kits));
    }
}
