/*
 * Static helpers that load a color state list through ContextCompat and a drawable through
 * AppCompat's ResourceManagerInternal; the class-wide RestrictedAPI suppression covers that
 * library-internal call.
 */
package compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

@SuppressLint("RestrictedAPI")
public final class ResourceCompat {

    public static ColorStateList getColorStateList(Context context, int colorStateResId) {
        return ContextCompat.getColorStateList(context, colorStateResId);
    }


    public static Drawable getDrawable(Context context, int mediaResId) {
        return ResourceManagerInternal.get().getDrawable(context, mediaResId);
    }
}
