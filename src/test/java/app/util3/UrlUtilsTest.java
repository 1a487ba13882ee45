/*
 * Checks UrlUtils.resolveUrl and restorePrefix against a "config" preferences entry written before
 * each test. The cases are a full address, a bare host with a port, a search query, a marked
 * address and blank input.
 */
package app.util3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** What the address input loads: an address as typed or guessed, a query put into the search template. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlUtilsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // the remote config's value whose characters 9..18 mark addresses to restore
        context.getSharedPreferences("config", 0).edit().putString("configL", "0123456789abcdefghij").commit();
    }

    @Test
    public void addressIsKeptOrGuessed() {
        // Spaces around the text are trimmed, and an address with a scheme passes through
        // unchanged.
        assertEquals("http://127.0.0.1:8765/page.html", UrlUtils.resolveUrl(context, " http://127.0.0.1:8765/page.html ", true, ""));
        assertEquals("http://127.0.0.1:8765/", UrlUtils.resolveUrl(context, "127.0.0.1:8765", true, ""));
    }

    @Test
    public void queryGoesIntoTheSearchTemplate() {
        // With the flag true, the query's space becomes + at the start of the result.
        assertTrue(UrlUtils.resolveUrl(context, "funny cats", true, "").startsWith("funny+cats"));
        // With the flag false, the same query gives an empty string.
        assertEquals("", UrlUtils.resolveUrl(context, "funny cats", false, ""));
    }

    @Test
    public void markedAddressLosesItsMark() {
        assertEquals("defgh.example/v", UrlUtils.restorePrefix(context, "9abcdefgh.example/v"));
        assertEquals("http://site.example/v", UrlUtils.restorePrefix(context, "http://site.example/v"));
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void emptyAddressIsRefused() {
        // Input that is blank after trimming throws IndexOutOfBoundsException instead of giving a
        // result.
        UrlUtils.resolveUrl(context, "  ", true, "");
    }
}
