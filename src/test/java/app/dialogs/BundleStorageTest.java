/*
 * Writes a Bundle holding a test-defined Serializable to a file in the app's files directory,
 * reads it back through BundleStorage, and checks that the field value comes back.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A saved tab state comes back with the app's own values in it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BundleStorageTest {
    /**
     * Defined in the test, so the stored value is an app class rather than a platform type.
     */
    static class Item implements java.io.Serializable {
        String title = "page";
    }

    @Test
    public void readBundleKeepsAppValues() {
        Bundle state = new Bundle();
        state.putSerializable("item", new Item());
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "state");
        BundleStorage.saveBundle(state, file);

        Bundle read = BundleStorage.readBundle(file);
        // The cast fails unless the value comes back as this same Item class.
        assertEquals("page", ((Item) read.getSerializable("item")).title);
    }
}
