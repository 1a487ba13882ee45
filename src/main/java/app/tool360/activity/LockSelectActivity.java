/*
 * Lock selection screen on BaseLockActivity that routes toasts and two-button dialogs to
 * MediaFileActions; onCreate styles the toolbar, applies ad and then theme setup, and hides the
 * navigation bar in sticky immersive mode.
 */
package app.tool360.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.dialogs.MediaFileActions;

import lockbase.BaseLockActivity;
import confirm.ConfirmDialog;

import lockselectads.LockSelectAdSetup;

import lockselecttheme.LockSelectThemeSetup;

import app.res.StyleIds2;
import app.res.ViewIds;

public class LockSelectActivity extends BaseLockActivity {
    
    @Override
    public void showToast(int messageResId, int duration) {
        // The resource id is resolved to text here because MediaFileActions.showToast is handed a
        // string.
        MediaFileActions.showToast(this, getString(messageResId), duration);
    }
    
    @Override
    public androidx.appcompat.app.AlertDialog showConfirmDialog(String title, String message, 
                                         String confirmText, String cancelText,
                                         ConfirmDialog.ActionCallback callback) {
        return MediaFileActions.showTwoButtonDialog(this, title, message, 
                                                  confirmText, cancelText, callback);
    }
    
    @Override
    public boolean isPureBlackTheme() {
        return false;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 设置工具栏样式
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        // The layout set up by the base onCreate must contain ViewIds.toolbar, otherwise
        // findViewById returns null and this call throws a NullPointerException.
        toolbar.setTitleTextAppearance(this, StyleIds2.toolbarTitle);
        
        // Ad setup runs before theme setup here, the reverse of the order used in WaActivity.
        LockSelectAdSetup.apply(this);
        
        LockSelectThemeSetup.apply(this);
        
        // 设置系统UI标志：沉浸式隐藏导航栏
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
