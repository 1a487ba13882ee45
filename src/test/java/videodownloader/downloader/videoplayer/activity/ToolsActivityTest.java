/*
 * Launches ToolsActivity twice in one test. With DownloadCallbacks.instance cleared, it must
 * finish and start ViewWebActivity. After DownloadInitializer.init on the application, it must
 * stay open with a two-page pager.
 */
package videodownloader.downloader.videoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dialogs.DownloadInitializer;
import download.DownloadCallbacks;

/** The downloads manager opens its tabs once the browser has installed the found-media listener, and goes home before that. */
@RunWith(RobolectricTestRunner.class)
public class ToolsActivityTest {
    @Test
    public void opensAfterTheBrowserStartedAndGoesHomeBefore() {
        // Cleared so the first launch finds no listener, whatever state the process holds.
        DownloadCallbacks.instance = null;
        ToolsActivity cold = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        assertTrue(cold.isFinishing());
        assertEquals(ViewWebActivity.class.getName(), shadowOf(cold).getNextStartedActivity().getComponent().getClassName());

        // This runs after the cold launch, so only the second activity sees the listener.
        DownloadInitializer.getInstance().init(RuntimeEnvironment.getApplication());
        ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        assertFalse(tools.isFinishing());
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) tools.findViewById(app.res.ViewIds.view_pager)).getAdapter().getCount());
    }
}
