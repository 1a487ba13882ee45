/*
 * Video player on VideoPlayerActivity2, which WaActivity opens when
 * RemoteConfig.isSdk31Manufacturer is true.
 */
package app.tool360.activity;

import android.os.Bundle;
import android.widget.Toast;

import app.ads5.TimedInterstitial;
import app.dialogs.MediaFileActions;
import app.player2.VideoPlayerActivity2;

import security.integrity.SignatureGuard;

import lockselectads.LockSelectAdSetup;

public class WaVideo2Activity extends VideoPlayerActivity2 {

    @Override
    public void showAd() {
        TimedInterstitial.getInstance().showInterstitial(this, null);
    }
    
    @Override
    public void showMessage(int resId) {
        MediaFileActions.showToast(this, getString(resId), Toast.LENGTH_SHORT);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The signature check runs right after the base onCreate and before ad setup; this screen
        // applies no theme setup and no immersive flags.
        SignatureGuard.verifySignature(this);
        
        LockSelectAdSetup.apply(this);
    }
}
