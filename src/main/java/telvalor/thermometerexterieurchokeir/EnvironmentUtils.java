/*
 * Answers environment questions for the running process: whether the device looks like an
 * emulator, whether a specific test class is present, and a fallback map position for the default
 * locale's country. The two flags are computed in the static initializer when the class first
 * loads and do not change afterwards.
 */
package telvalor.thermometerexterieurchokeir;

import android.os.Build;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/**
 * Helper class to detect current development environment.
 */
public class EnvironmentUtils {
    private static boolean isEmulator;
    private static boolean isTestBuild;

    static {
        isEmulator = isEmulatorProduct();
        isTestBuild = isTestEnvironment();
    }

    public static boolean isFeatureDisabled() {
        return false;
    }

    /**
     * Are we running on emulator?
     */
    private static boolean isEmulatorProduct() {
        String product = Build.PRODUCT;
        // Matches a Build.PRODUCT that is exactly "sdk" or that contains "_sdk", "sdk_" or "vbox".
        // For example, "sdk_gphone_x86" matches through "sdk_", while "sdkfoo" matches none of
        // them.
        return product != null &&
                (product.equals("sdk") ||
                        product.contains("_sdk") ||
                        product.contains("sdk_") ||
                        product.contains("vbox")
                );
    }

    /**
     * Check whether application started with instrumentation test.
     */
    public static boolean isTestMode() {
        return isTestBuild;
    }

    private static boolean isTestEnvironment() {
        boolean mIsTestSuite;
        try {
            // Detection depends only on whether this class can be loaded by the app's class
            // loader; it is never instantiated.
            Class.forName("telvalor.thermometerexterieurchokeir.test.TestsForScreenshots");
            mIsTestSuite = true;
        } catch (ClassNotFoundException e) {
            mIsTestSuite = false;
        }
        return mIsTestSuite;
    }

    public static LatLng defaultLocation() {
        // Uses the country of the default locale, e.g. a de_DE locale gives "DE" and the Berlin
        // coordinates.
        return defaultCountryLocation(Locale.getDefault().getCountry());
    }

    private static LatLng defaultCountryLocation(String countryCode) {
        switch (countryCode) {
            case "GB": return new LatLng(51.507416, -0.127717); // London
            case "US": return new LatLng(40.712827, -74.006174); // New York
            case "RU": return new LatLng(55.755889, 37.616639); // Moscow
            case "CZ": return new LatLng(50.075328, 14.436281); // Prague
            case "DK": return new LatLng(55.676161, 12.568203); // Copenhagen
            case "DE": return new LatLng(52.519192, 13.404831); // Berlin
            case "ES": return new LatLng(40.416765, -3.703858); // Madrid
            case "FI": return new LatLng(60.169913, 24.936606); // Helsinki
            case "FR": return new LatLng(48.856676, 2.35157); // Paris
            case "IT": return new LatLng(41.902721, 12.496261); // Rome
            case "JP": return new LatLng(35.709289, 139.731537); // Tokyo
            case "KR": return new LatLng(37.553643, 126.990009); // Seoul
            case "NL": return new LatLng(52.369445, 4.896051); // Amsterdam
            case "NO": return new LatLng(59.914067, 10.752092); // Oslo
            case "PL": return new LatLng(52.229967, 21.011786); // Warsaw
            case "BR": return new LatLng(-22.906789, -43.172208); // Rio de Janeiro
            case "PT": return new LatLng(38.722239, -9.140044); // Lisbon
            case "SE": return new LatLng(59.328261, 18.068836); // Stockholm
            case "CN": return new LatLng(39.904239, 116.407179); // Beijing
            case "TW": return new LatLng(25.033458, 121.566033); // Taipei
            // Any country code not listed above, e.g. "CA", gets the same coordinates as "FR".
            default: return new LatLng(48.856676, 2.35157); // Paris
        }
    }
}
