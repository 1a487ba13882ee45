/*
 * A static helper that sets a drawable resource id on an ImageView in one call.
 */
package media;

import android.widget.ImageView;

/** Sets a drawable resource on an image view. */
public final class ImageHelper {
    private ImageHelper() {
    }

    public static void setImage(ImageView view, int resId) {
        view.setImageResource(resId);
    }
}
