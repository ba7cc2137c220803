/*
 * Receives install-referrer broadcasts, splits the referrer string into key/value pairs and logs
 * them as one "installed" analytics event, keeping the raw string under the key referrer.
 */
package telvalor.thermometerexterieurchokeir;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class ReferrerReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            String referrer = intent.getStringExtra("referrer");

            if (referrer != null)
            {
                HashMap<String, String> map = new HashMap<>();

                map.put("referrer", referrer);

                parseReferrer(referrer, map);

                Analytics.logEvent("installed", map);
            }
        }
        catch (Exception e)
        {
            ErrorReporter.logException(e);
        }
    }

    private static void parseReferrer(String referrer, HashMap<String, String> map) throws UnsupportedEncodingException
    {
        if (!TextUtils.isEmpty(referrer))
        {
            // The whole string is URL-decoded before it is split, so "utm_source%3Da%26x%3Db"
            // yields {utm_source=a, x=b}. A key with no = gets an empty value, anything after a
            // second = is dropped, and a pair named referrer replaces the raw value.
            String[] params = URLDecoder.decode(referrer, "UTF-8").split("&");

            for (String param : params)
            {
                String[] pair = param.split("=");

                map.put(pair[0], pair.length > 1 ? pair[1] : "");
            }
        }
    }
}
