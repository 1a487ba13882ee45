/*
 * Loads images into ImageViews through Glide. load decodes the image as a bitmap, centre-crops it,
 * and wraps the result in a RoundedBitmapDrawable before setting it on the view. loadUri skips the
 * rounding and the placeholder.
 */
package app.util3;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/** Thumbnails through Glide: a file, path, url or resource id, cut to a circle or with round corners. */
public class ImageLoadHelper {

    /**
     * model can be anything Glide's load accepts, such as a File, path string, url or resource id.
     */
    private static void load(Context context, ImageView view, Object model, int placeholder, boolean circle) {
        try {
            Glide.with(context).load(model).asBitmap().centerCrop().placeholder(placeholder).into(new BitmapImageViewTarget(view) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), resource);
                    // The radius is 8 dp converted to pixels; at density 2.0 it is 16 px.
                    if (circle) drawable.setCircular(true);
                    else drawable.setCornerRadius(8 * view.getResources().getDisplayMetrics().density);
                    view.setImageDrawable(drawable);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();  // the activity is gone
        }
    }

    /**
     * Circles are loaded with no placeholder resource.
     */
    public static void loadCircle(Context context, ImageView view, Object model) {
        load(context, view, model, 0, true);
    }

    public static void loadWithRadius(Context context, ImageView view, int resource, int placeholder) {
        load(context, view, resource, placeholder, false);
    }

    /**
     * Used for cover files, as with AudioInfoLoadTask; the image is shown square-cornered.
     */
    public static void loadUri(Context context, ImageView view, Uri uri) {
        try {
            Glide.with(context).load(uri).centerCrop().into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
