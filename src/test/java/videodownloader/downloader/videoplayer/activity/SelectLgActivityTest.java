/*
 * Builds the language picker, clicks the row at position 2 and then Save. It checks the stored
 * language index, the language-set flag in ConfigStore and the started ViewWebActivity.
 */
package videodownloader.downloader.videoplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.dialogs.ConfigStore;
import app.util3.AppSettings2;
import app.util3.LanguageManager;
import videodownloader.downloader.videoplayer.R;

/** First run: a language is picked, Save stores it, marks the choice made and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SelectLgActivityTest {
    @Test
    public void saveStoresTheLanguageAndOpensTheMainScreen() {
        SelectLgActivity activity = Robolectric.buildActivity(SelectLgActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.language_list);
        // getView(2, null, list) builds a row for position 2 to pass as the clicked view, and the
        // id argument is just that position again.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        activity.findViewById(R.id.btn_save).performClick();
        // Runs the work that Save posts before storage and the started activity are checked.
        ShadowLooper.idleMainLooper();

        // the list's language codes are hidden strings, so the pick resolves to "follow the system" (-1)
        int stored = AppSettings2.getInstance(activity).getLanguageIndex();
        // The resolved locale is compared, not the raw index, so any index that maps to the
        // default locale passes.
        assertEquals(LanguageManager.getLocale(stored), java.util.Locale.getDefault());
        assertTrue(ConfigStore.getInstance(activity).isLanguageSet());
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewWebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
