/*
 * Drives the bridge singleton through one round trip. initialize starts the Dart entrypoint with
 * the given type list plus one more argument. sendEvent delivers an event name and its JSON
 * payload to Dart once the main looper runs. Dart-side calls to the host are routed to the
 * AnalyticsCallback. A second test checks that a BridgeException becomes a three-item list in
 * code, message, details order.
 */
package analytics.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.Arrays;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The bridge starts the Dart side with its arguments, sends it events, and answers its questions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsBridgeTest {
    @Test
    public void eventsReachDartAndDartQuestionsReachTheHost() {
        // A one-slot array lets the anonymous callback record the last action type, since a local
        // String could not be reassigned from inside it.
        String[] performed = {null};
        AnalyticsCallback host = new AnalyticsCallback() {
            public boolean isReady() { return true; }
            // Only "splash" counts as a feature, so checkFeature answers true for it and false for
            // anything else.
            public boolean hasFeature(Context context, String type) { return "splash".equals(type); }
            public void performAction(Context context, String type) { performed[0] = type; }
            public String getStringValue(Context context, String key) { return "v-" + key; }
        };
        AnalyticsBridge.INSTANCE.initialize(RuntimeEnvironment.getApplication(), false, Arrays.asList("types"), host);
        // FlutterEngine.last is the engine that initialize created, so initialize must run before
        // this line.
        DartExecutor dart = FlutterEngine.last.getDartExecutor();
        assertEquals("types", dart.entrypointArgs.get(0));
        assertEquals(2, dart.entrypointArgs.size());

        AnalyticsBridge.INSTANCE.sendEvent("page", "{\"url\":\"http://127.0.0.1/\"}");
        // The event is delivered only after the main looper idles; without this, received would
        // not yet hold it.
        ShadowLooper.idleMainLooper();
        // In each received entry, the second element holds the arguments: here the event name
        // followed by its JSON.
        Object[] last = DartExecutor.received.get(DartExecutor.received.size() - 1);
        assertEquals(Arrays.asList("page", "{\"url\":\"http://127.0.0.1/\"}"), last[1]);

        Object[] answer = new Object[1];
        // The reply arrives before the assert as a one-element list holding hasFeature's result,
        // since no looper idle comes in between.
        assertTrue(dart.sendToHost("BridgeHandler.checkFeature", Arrays.asList("splash"), r -> answer[0] = r));
        assertEquals(Arrays.asList(true), answer[0]);
        // A null reply callback is accepted here; the call's effect is checked through performed
        // instead.
        dart.sendToHost("BridgeHandler.triggerAction", Arrays.asList("splash"), null);
        assertEquals("splash", performed[0]);
    }

    @Test
    public void bridgeExceptionKeepsItsCodeMessageAndDetails() {
        assertEquals(Arrays.asList("code", "message", "details"),
                ThreadUtils.INSTANCE.toErrorList(new BridgeException("code", "message", "details")));
    }
}
