/*
 * Video player on WaVideoBaseActivity, which WaActivity opens when
 * RemoteConfig.isSdk31Manufacturer is false; it supplies a short toast and an interstitial without
 * a listener.
 */
package app.tool360.activity;

import android.os.Bundle;
import android.widget.Toast;

import app.ads5.TimedInterstitial;
import app.dialogs.MediaFileActions;
import app.player2.WaVideoBaseActivity;

import lockselecttheme.LockSelectThemeSetup;

import lockselectads.LockSelectAdSetup;

public class WaVideoActivity extends WaVideoBaseActivity {
    @Override
    public void showAd() {
        TimedInterstitial.getInstance().showInterstitial(this, null);
    }
    
    @Override
    public void showToast(int resId) {
        MediaFileActions.showToast(this, getString(resId), Toast.LENGTH_SHORT);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

                // Theme and then ad setup run after the base onCreate; this screen sets no window
                // flags of its own.
                LockSelectThemeSetup.apply(this);
                
                LockSelectAdSetup.apply(this);
    }
    
}
