// Stand-in for Crashlytics Answers, which no registry serves here: purchase events go to the
// Android log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logPurchase(PurchaseEvent event) {
        Log.i("Answers", "Purchase " + event.attributes);
    }
}
