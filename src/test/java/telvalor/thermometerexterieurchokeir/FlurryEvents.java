/*
 * A Robolectric shadow for FlurryAgent that stores every logged event in a static map keyed by
 * event id, so tests can check what was logged. An event logged again under the same id replaces
 * the earlier parameters, and the map carries over between tests until one of them clears it.
 */
package telvalor.thermometerexterieurchokeir;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/** Records the events that the app hands to Flurry, which keeps them to itself. */
@Implements(FlurryAgent.class)
public class FlurryEvents {
    static final Map<String, Map<String, String>> logged = new HashMap<>();

    @Implementation
    protected static FlurryEventRecordStatus logEvent(String eventId) {
        // The one-argument form stores an empty map, so containsKey finds the event either way.
        return logEvent(eventId, new HashMap<String, String>());
    }

    @Implementation
    protected static FlurryEventRecordStatus logEvent(String eventId, Map<String, String> params) {
        logged.put(eventId, params);
        return FlurryEventRecordStatus.kFlurryEventRecorded;
    }
}
