/*
 * Calls EventReporter.logLinkDetails with AppLogger.debugMode set and compares the first AppLogger
 * log line with the expected joined string.
 */
package app.util3;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Long link texts go out in chunks of 99 characters, at most three of them (296 characters). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventReporterTest {

    private static String text(char c, int length) {
        StringBuilder sb = new StringBuilder();
        // Cycles through 20 consecutive characters from c, so every position has text and a cut at
        // the wrong offset changes the compared string.
        for (int i = 0; i < length; i++) sb.append((char) (c + i % 20));
        return sb.toString();
    }

    @Test
    public void linkDetailsAreCutIntoAtMostThreeChunks() {
        Context app = RuntimeEnvironment.getApplication();
        AppLogger.debugMode = true;
        String page = "https://example.test/" + text('a', 230);
        String title = text('A', 400);
        ShadowLog.clear();

        EventReporter.logLinkDetails(app, page, title, "short");

        String logged = ShadowLog.getLogsForTag("AppLogger").get(0).msg;
        // The page is 21 + 230 = 251 characters and the title 400, both longer than the parts
        // kept. The expected line is the host, then 198 characters of the page, then 296 of the
        // title, then "short".
        assertEquals(CommonUtils.extractHost(page) + page.substring(0, 198) + title.substring(0, 296) + "short", logged);
    }
}
