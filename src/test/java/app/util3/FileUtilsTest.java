/*
 * Sets the save folder through AppSettings2 and saves it, then asks FileUtils.getWritableDirectory
 * for the folder twice: once while the picked folder exists and once after deleting it.
 */
package app.util3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The download folder: the one picked (saveDir) is the one used, and it survives in the settings file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilsTest {

    @Test
    public void pickedFolderIsUsedAndStoredOrReplacedWhenGone() {
        Context app = RuntimeEnvironment.getApplication();
        File picked = new File(app.getFilesDir(), "picked");
        picked.mkdirs();
        AppSettings2.getInstance(app).setSaveDir(picked.getAbsolutePath());
        AppSettings2.getInstance(app).save(app);

        assertEquals(picked.getAbsolutePath(), FileUtils.getWritableDirectory(app));
        // The saved path is expected in the AppSettings2 preferences file under the key
        // "language", which is where save() put it.
        assertEquals(picked.getAbsolutePath(), app.getSharedPreferences("AppSettings2", Context.MODE_PRIVATE).getString("language", ""));

        picked.delete();  // a folder that is gone is replaced by the default one, which is stored
        String used = FileUtils.getWritableDirectory(app);
        assertNotEquals(picked.getAbsolutePath(), used);
        // The replacement is written back into the AppSettings2 instance, so getSaveDir returns
        // the folder now in use.
        assertEquals(used, AppSettings2.getInstance(app).getSaveDir());
    }
}
