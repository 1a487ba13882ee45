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
    g2().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    g2().setCanceledOnTouchOutside(shouldCancelOnTouchOutside());

    final View contentView = inflater.inflate(getLayoutId(), container, false);

    bindView(contentView);

    return contentView;
  }

  @Override
  public void V0() {
    super.V0();
    if (g2() == null) { return; }
    Window window = g2().getWindow();

    WindowManager.LayoutParams params = window.getAttributes();
    params.dimAmount = getDimAmount();
    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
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
  public void y0(Bundle saveInstanceState) {
    super.y0(saveInstanceState);

    p2(STYLE_NO_TITLE, BottomSheetTheme.theme);
  }

  public void showDialog(FragmentManager fragmentManager) {
    try {
      fragmentManager.m().m(this).h();
      super.r2(fragmentManager, getDialogTag());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
