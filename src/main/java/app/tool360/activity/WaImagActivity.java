/*
 * Image screen on WaImagBaseActivity that supplies a short toast and an interstitial without a
 * listener; onCreate applies theme and ad setup and then hides the navigation bar in sticky
 * immersive mode.
 */
package app.tool360.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.ads5.TimedInterstitial;
import app.dialogs.MediaFileActions;
import app.player2.WaImagBaseActivity;

import lockselecttheme.LockSelectThemeSetup;

import lockselectads.LockSelectAdSetup;

public class WaImagActivity extends WaImagBaseActivity {
        
    @Override
    public void showToast(int messageResId) {
        // The id is turned into text first and is always shown for Toast.LENGTH_SHORT.
        MediaFileActions.showToast(this, getString(messageResId), Toast.LENGTH_SHORT);
    }
    
    @Override
    public void showAd() {
        TimedInterstitial.getInstance().showInterstitial(this, null);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LockSelectThemeSetup.apply(this);
        
        LockSelectAdSetup.apply(this);
        
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
