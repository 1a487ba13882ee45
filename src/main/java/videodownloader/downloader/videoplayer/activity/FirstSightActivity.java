package videodownloader.downloader.videoplayer.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.FirstRunState;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import app.ads3.AdManager;
import app.ads5.NativeAds;
import app.ads5.PrimaryRouter;
import app.ads5.SecondaryRouter;
import analytics.bridge.AnalyticsBridge;
import bridge.SplashHost;
import kotlin.Unit;
import app.dialogs.ConfigStore;
import app.dialogs.ConnectivityUtils;
import app.dialogs.MediaFileActions;
import consent.ConsentCallback;
import consent.ConsentManager;
import debug.DebugFlags;
import debug.DebugMode;
import app.text.OperatorStrings;
import app.promo.BottomSheetHelper;
import app.promo.LearnTab;
import app.promo.StartInquiryDialogHelper;
import app.rating.DecoderBridge;
import app.report.ErrorReporter;
import app.res.LayoutRes;
import app.res.StringResolver;
import app.res.ViewIds;
import upgrade.UpdateManager;
import app.util3.AppLogger;
import app.util3.AppSettings2;
import app.util3.EventReporter;

import videodownloader.downloader.videoplayer.app.SubApplication;

public class FirstSightActivity extends BaseActivity implements SplashHost {

    public static boolean splashAdLoaded = false, firstProcessDone = false;


    private boolean navigated = false;

    private boolean adDisplayed = false;
    private boolean hasWindowFocus = false;
    private boolean isOemDevice = false; // OEM 高风险系统标识
    private boolean adPending = false;   // 广告待展示标识

    //检测OEM高风险设备

    private void checkOemDevice() {
        String manufacturer = Build.MANUFACTURER;
        isOemDevice = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2

                && ("oppo".equalsIgnoreCase(manufacturer)
                || "vivo".equalsIgnoreCase(manufacturer)
                || "realme".equalsIgnoreCase(manufacturer)
                || "oneplus".equalsIgnoreCase(manufacturer));

    }

    // 窗口获焦后展示广告（OEM高风险系统）

    private void scheduleAdAfterFocus() {

        if (hasWindowFocus && adPending && isOemDevice) {

            // vivo 设备延长延迟时间

            long delay = "vivo".equalsIgnoreCase(android.os.Build.MANUFACTURER) ? 2500 : 1000;

            new android.os.Handler().postDelayed(this::showSplashAd, delay);

        }

    }


    public void openNextScreen() {
        if (navigated) return;
        AppSettings2.getInstance(FirstSightActivity.this).setPollInterval(AppSettings2.getInstance(FirstSightActivity.this).getPollInterval() + 1);
        if (ConfigStore.getInstance((FirstSightActivity.this)).isLanguageSet()) {
            Intent intent = new Intent(this, ViewWebActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, SelectLgActivity.class);
            startActivity(intent);
        }
        finish();
        navigated = true;
    }

    @Override
    public void replaceFragment(int id, Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(ViewIds.FRAGMENT_CONTAINER, fragment)
                .commit();
    }

    @Override
    public void showSplashAd() {
        if (navigated) return;
        if (!hasWindowFocus && isOemDevice) {
            adPending = true;
            return;
        }
        if (ConfigStore.getInstance((FirstSightActivity.this)).getMode() == ConfigStore.MODE_SECONDARY) {
            SecondaryRouter.getInstance().showAd(FirstSightActivity.this);
        } else if (PrimaryRouter.getInstance().isReady(FirstSightActivity.this)) {
            PrimaryRouter.getInstance().showAd(FirstSightActivity.this);
        } else if (NativeAds.getInstance().isReady(FirstSightActivity.this)) {
            NativeAds.getInstance().showAd(FirstSightActivity.this);
        }
        adDisplayed = true;
    }

    private LottieAnimationView splashAnimation;

    private static Unit logAdmobInit() {
        Log.e("ad_log", "admob init success");
        return null;
    }

    private static Unit noAdCallback() {
        return null;
    }

    @Override
    public void onSplashFinished() {
        openNextScreen();
    }

    @Override
    public boolean isSelectLgNeeded() {
        return !ConfigStore.getInstance((FirstSightActivity.this)).isLanguageSet();
    }

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        if (saved != null && saved.getBoolean("HAS_SHOW_AD", false)) {
            openNextScreen();
            return;
        }
        if (!DecoderBridge.showRatingIfNeeded(this, "https://play.google.com/store/apps/details?id=videodownloader.downloader.videoplayer")) return;
        setContentView(LayoutRes.SPLASH);
        edgeToEdge(findViewById(ViewIds.SPLASH_ROOT));
        SplashHost.registry.register(this);
        DebugFlags.Options opts = new DebugFlags.Options();
        opts.appTag = "";
        opts.defaultSource = OperatorStrings.getScope(this);
        opts.isDebug = !DebugMode.isReleaseBuild();
        DebugFlags.apply(this, opts);

        this.findViewById(ViewIds.SPLASH_CLIP).setClipToOutline(true);
        AdManager.INSTANCE.initialize(this, FirstSightActivity::logAdmobInit);

        splashAnimation = findViewById(ViewIds.SPLASH_ANIMATION);
        AppLogger.debugMode = !DebugMode.isProduction(FirstSightActivity.this);
        if (AppSettings2.getInstance(FirstSightActivity.this).getSortOrder() == 0) {
            AppSettings2.getInstance(FirstSightActivity.this).setSortOrder(1);
            AppSettings2.getInstance(FirstSightActivity.this).save(FirstSightActivity.this);
        }

        ConsentManager.getInstance().requestConsent(this, new ConsentCallback() {
            @Override
            public void onConsentStatus(int status) {
                splashAdLoaded = false;
                ConsentManager.getInstance().reset();
                if (MediaFileActions.useSettingFlag(SubApplication.getCurrentActivity())||!ConnectivityUtils.isOnline(SubApplication.getCurrentActivity())) {
                    new LearnTab().show(SubApplication.getCurrentActivity());
                } else {
                    new BottomSheetHelper().showLearnSheet(SubApplication.getCurrentActivity());
                }

            }

            @Override
            public void onFormStart() {


            }

            @Override
            public void onFormLoaded() {
                splashAdLoaded = true;
            }

            @Override
            public void onError(String error) {
                ConsentManager.getInstance().reset();
                if (TextUtils.equals(error, StringResolver.resolve("", ""))) {
                    new android.os.Handler().postDelayed(this::launchStartDialog, 2000);
                }
            }

            private void launchStartDialog() {
                StartInquiryDialogHelper.INSTANCE.showDialog(FirstSightActivity.this, new android.os.Handler());
            }
        });
        checkOemDevice();
        if (ConnectivityUtils.isWifi(this)) {
            UpdateManager.INSTANCE.checkUpdate();
        }
        AnalyticsBridge bridge = AnalyticsBridge.INSTANCE;
        if (bridge.getDartChannel() != null) {
            bridge.getDartChannel().sendStartEditing(getClass().getSimpleName(), saved != null, FirstSightActivity::noAdCallback);
        }
        EventReporter.sendDirect((FirstSightActivity.this), "all_user_count", "splash_page_show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SplashHost.registry.unregister();
        ErrorReporter.getInstance().report(FirstSightActivity.this, "jst_" + MediaFileActions.useSettingFlag(this));
    }

    /**
     * Override onKeyDown to ignore the back key
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (splashAnimation != null) {
            splashAnimation.pauseAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (AppSettings2.getInstance(FirstSightActivity.this).getTier() == 0) {
            if (AppSettings2.getInstance(FirstSightActivity.this).isShowTips() && AppSettings2.getInstance(FirstSightActivity.this).getBalance() <= 0) {
                AppSettings2.getInstance(FirstSightActivity.this).setTier(50);
            } else {
                AppSettings2.getInstance(FirstSightActivity.this).setTier(-1);
            }
            AppSettings2.getInstance(FirstSightActivity.this).save(FirstSightActivity.this);
            FirstSightActivity.firstProcessDone = true;
            FirstRunState.firstRunInThisProcess = true;
            EventReporter.sendDirect((FirstSightActivity.this), "first_process", "splash_page_show");
            EventReporter.sendDirect((FirstSightActivity.this), "bq_report_newuser", "splash_page_show");

        }
        if (splashAnimation != null) {
            splashAnimation.resumeAnimation();
        }
        if (adDisplayed) {
            openNextScreen();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adDisplayed) {
            outState.putBoolean("HAS_SHOW_AD", true);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.hasWindowFocus = hasFocus;
        scheduleAdAfterFocus();
    }


}
