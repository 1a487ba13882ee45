/*
 * Base for full-width dialogs pinned to the bottom of the screen. Subclasses supply a layout id
 * and fill its views in bindView, and may override the hooks for outside-touch cancelling, dim,
 * tag and fixed height. onCreate sets a no-title style with the shared theme, onCreateView
 * inflates the layout, and onStart sizes and places the window.
 */
package app.model2;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class BaseBottomSheetDialog extends DialogFragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
    // Window features must be requested before the dialog's content is set, so this runs before
    // the view is returned.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    getDialog().setCanceledOnTouchOutside(shouldCancelOnTouchOutside());

    final View contentView = inflater.inflate(getLayoutId(), container, false);

    bindView(contentView);

    return contentView;
  }

  @Override
  public void onStart() {
    super.onStart();
    if (getDialog() == null) { return; }
    Window window = getDialog().getWindow();

    WindowManager.LayoutParams params = window.getAttributes();
    params.dimAmount = getDimAmount();
    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    // A positive value is a height in pixels; the default -1 falls back to full height.
    if (getFixedHeight() > 0) {
      params.height = getFixedHeight();
    } else {
      params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }
    params.gravity = Gravity.BOTTOM;
    
    window.setAttributes(params);
  }

  public boolean shouldCancelOnTouchOutside() {
    return true;
  }

  public float getDimAmount() {
    return 0.2f;
  }

  public String getDialogTag() {
    return "base_bottom_dialog";
  }

  public int getFixedHeight() {
    return -1;
  }

  public abstract int getLayoutId();

  public abstract void bindView(View contentView);

  @Override
  public void onCreate(Bundle saveInstanceState) {
    super.onCreate(saveInstanceState);

    setStyle(STYLE_NO_TITLE, BottomSheetTheme.theme);
  }

  public void showDialog(FragmentManager fragmentManager) {
    try {
      // Removing this fragment before show keeps a repeated call from adding it twice; any
      // exception from either step is printed and swallowed.
      fragmentManager.beginTransaction().remove(this).commit();
      super.show(fragmentManager, getDialogTag());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
