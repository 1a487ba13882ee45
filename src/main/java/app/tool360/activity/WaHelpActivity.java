/*
 * Help screen on WaHelpBaseActivity: links go to ConfigProvider.openInStore, and onCreate applies
 * theme setup, then ad setup, then sticky immersive mode with the navigation bar hidden.
 */
package app.tool360.activity;

import android.os.Bundle;
import android.view.View;

import app.dialogs.ConfigProvider;
import app.player2.WaHelpBaseActivity;

import lockselecttheme.LockSelectThemeSetup;

import lockselectads.LockSelectAdSetup;

public class WaHelpActivity extends WaHelpBaseActivity {
    @Override
    public void handleLink(String url, boolean isClick) {
        ConfigProvider.getInstance().openInStore(this, url, isClick);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LockSelectThemeSetup.apply(this);
        
        LockSelectAdSetup.apply(this);
        
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
