/*
 * Feeds AttributionReporter a fixed install referrer and checks what reaches Dart. The bridge is
 * initialized with a host that does nothing. A ReferrerCallback gets a client whose
 * getInstallReferrer returns a fixed bundle. The test then waits for a new DartExecutor record
 * carrying event "3" and a JSON list built from that referrer.
 */
package app.attribution;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.util.Arrays;

import analytics.bridge.AnalyticsBridge;
import analytics.bridge.AnalyticsCallback;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The install referrer, once the store answers, is classified and sent to Dart as event "3". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AttributionReporterTest {
    @Test
    public void classifiedReferrerReachesDart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnalyticsBridge.INSTANCE.initialize(app, false, Arrays.asList("types"), new AnalyticsCallback() {
            public boolean isReady() { return true; }
            public boolean hasFeature(Context context, String type) { return false; }
            public void performAction(Context context, String type) { }
            public String getStringValue(Context context, String key) { return ""; }
        });
        Bundle answer = new Bundle();
        // ReferrerDetails reads the referrer string from the install_referrer key of this bundle.
        answer.putString("install_referrer", "gclid=abc&utm_source=x");
        InstallReferrerClient store = new InstallReferrerClient() {   // the store's answer (no store here)
            public boolean isReady() { return true; }
            // startConnection does nothing because the test calls onInstallReferrerSetupFinished
            // itself.
            public void startConnection(InstallReferrerStateListener listener) { }
            public void endConnection() { }
            public ReferrerDetails getInstallReferrer() { return new ReferrerDetails(answer); }
        };
        // Counting beforehand lets the wait below detect a new record rather than one left by an
        // earlier test.
        int before = DartExecutor.received.size();
        // Response code 0 is InstallReferrerResponse.OK, the success path.
        new AttributionReporter.ReferrerCallback(store, new AttributionReporter(), null, app).onInstallReferrerSetupFinished(0);
        // Polls up to 100 times, 20 ms apart (about 2 seconds), draining the main looper each time
        // so work finished off the main thread and posted back is picked up.
        for (int i = 0; i < 100 && DartExecutor.received.size() == before; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Object[] last = DartExecutor.received.get(DartExecutor.received.size() - 1);
        // The payload is a one-element JSON array that carries the raw referrer string under "da".
        assertEquals(Arrays.asList("3", "[{\"fl\":1,\"da\":\"gclid=abc&utm_source=x\",\"fr\":0}]"), last[1]);
    }
}
