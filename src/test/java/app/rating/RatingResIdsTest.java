/*
 * Looks up fixed numeric resource ids through the app's Resources under Robolectric, asserting
 * that each string id gives non-empty text and that the other ids report the expected resource
 * type.
 */
package app.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.model2.BottomSheetTheme;

/** The numeric resource ids the code names (public.xml) resolve to resources of their type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RatingResIdsTest {
    @Test
    public void fixedIdsResolveToTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // getString throws Resources.NotFoundException for an id with no resource, so these lines
        // also fail when an id is missing.
        assertFalse(res.getString(RatingResIds.titleRes).isEmpty());
        assertFalse(res.getString(RatingResIds.okTextRes).isEmpty());
        assertFalse(res.getString(RatingResIds.cancelTextRes).isEmpty());
        // getResourceTypeName returns the type part of the resource name, such as style, integer
        // or id, so an id that points at the wrong entry shows up as the wrong type.
        assertEquals("style", res.getResourceTypeName(BottomSheetTheme.theme));
        assertEquals("integer", res.getResourceTypeName(app.res.StyleIds.style_7f0a0006));
        assertEquals("id", res.getResourceTypeName(app.res.ViewIds.view_7f0900ce));
    }
}
