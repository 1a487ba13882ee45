/*
 * Builds on WaBaseActivity by naming the activities for images, videos, folders and help, and by
 * routing interstitials to TimedInterstitial, the banner to GatedBanner, links to ConfigProvider
 * and toasts to MediaFileActions.
 */
package app.tool360.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.ads5.GatedBanner;
import app.ads5.TimedInterstitial;
import app.dialogs.ConfigProvider;
import app.dialogs.MediaFileActions;
import app.player2.WaBaseActivity;
import app.res.DimenIds;
import app.util3.RemoteConfig;

import lockselecttheme.LockSelectThemeSetup;

import listeners.AdListener2;

import lockselectads.LockSelectAdSetup;

public class WaActivity extends WaBaseActivity {
    @Override
    public void showAd() {
        // This is the same interstitial call as showInterstitial, only without a listener.
        TimedInterstitial.getInstance().showInterstitial(this, null);
    }
    
    @Override
    public Class<?> getImageActivityClass() {
        return WaImagActivity.class;
    }
    
    @Override
    public Class<?> getVideoActivityClass() {
        // RemoteConfig.isSdk31Manufacturer picks the player: true opens WaVideo2Activity, false
        // opens WaVideoActivity.
        boolean useActivity2 = RemoteConfig.isSdk31Manufacturer(this);
        if (useActivity2) {
            return WaVideo2Activity.class;
        }

        return WaVideoActivity.class;
    }
    
    @Override
    public Class<?> getFolderActivityClass() {
        return WaFolderActivity.class;
    }
    
    @Override
    public Class<?> getHelpActivityClass() {
        return WaHelpActivity.class;
    }   
    
    @Override
    public void loadInterstitial() {
        TimedInterstitial.getInstance().loadAds(this);
    }    
     
    @Override
    public void showInterstitial(AdListener2 listener) {
        TimedInterstitial.getInstance().showInterstitial(this, listener);
    }
    
    @Override
    public void setupBanner(LinearLayout layout) {
        // The layout always gets this fixed background before GatedBanner fills it, unlike the
        // remote-config choice in LockVideoActivity.
        layout.setBackgroundResource(DimenIds.adLayoutBackground);
        GatedBanner.getInstance().showIn(this, layout);
    }   
    
    @Override
    public void handleLink(String url, boolean isClick) {
        // The URL and the click flag are passed unchanged to ConfigProvider.openInStore.
        ConfigProvider.getInstance().openInStore(this, url, isClick);
    }
    
    @Override
    public void showToast(int messageResId) {
        MediaFileActions.showToast(this, getString(messageResId), Toast.LENGTH_SHORT);
    }    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LockSelectThemeSetup.apply(this);
        
        // Theme setup runs before ad setup here, and the window then enters sticky immersive mode
        // with the navigation bar hidden.
        LockSelectAdSetup.apply(this);
        
        // 沉浸式隐藏导航栏
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
    

}
