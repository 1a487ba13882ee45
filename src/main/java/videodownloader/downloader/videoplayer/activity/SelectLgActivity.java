/*
 * Shows a language picker with the current language moved to the top and preselected. Saving
 * applies the chosen locale, stores that a language was chosen, and moves on to ViewWebActivity.
 * The class is registered as a ProgressTracker in onCreate and cleared in onDestroy. Through that
 * interface it receives hideLoading and refreshAds callbacks, which hide the loading view and show
 * a language-screen ad in a large or small container depending on the layout.
 */
package videodownloader.downloader.videoplayer.activity;

import analytics.bridge.ProgressTracker;

import app.ads.AdState;
import app.ads5.LanguageAdLoader;
import app.adapter.ThumbnailAdapter2;
import app.dialogs.ConfigStore;
import app.dialogs.LanguageHelper;
import app.dialogs.MediaFileActions;
import model.DownloadItem;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.StringResolver;
import app.res.ViewIds;
import app.util3.EventReporter;
import app.util3.LanguageManager;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class SelectLgActivity extends BaseActivity implements ProgressTracker {

    /**
     * Backs the adapter, so ListView positions index straight into this list. It is reordered once
     * in loadLanguages, and each click rewrites its selected flags.
     */
    private ArrayList<DownloadItem> languageItems;
    /**
     * Code of the highlighted row. It stays null if the device's current code matches no item and
     * the user never taps a row.
     */
    private String selectedLanguage;
    private ThumbnailAdapter2 languageAdapter;

    private LinearLayout smallAdContainer;
    private LinearLayout bigAdContainer;
    private View loadingView;

    private ListView languageList;

    /** 加载当前语言状态 */
    private void loadLanguages() {
        languageItems = LanguageHelper.buildLanguageList();   // ✅ 统一取语言列表
        String code = LanguageHelper.getLanguageCode(this);   // ✅ 当前语言code
        // 10000 marks "no match". If the loop finds nothing, the index is not below the list size,
        // so the move-to-front step below is skipped and the order is kept.
        int checkedIndex = 10000;
        for (int i = 0; i < languageItems.size(); i++) {
            if (TextUtils.equals(code, languageItems.get(i).getCode())) {
                checkedIndex = i;
                languageItems.get(i).setSelected(true);
                selectedLanguage = languageItems.get(i).getCode();
                break;
            }
        }
        // 选中项移到第一个
        if (checkedIndex != 0 && checkedIndex < languageItems.size()) {
            DownloadItem checked = languageItems.get(checkedIndex);
            languageItems.remove(checkedIndex);
            languageItems.add(0, checked);
        }

        // Built after the reorder so that row 0 is the current language when the list first draws.
        languageAdapter = new ThumbnailAdapter2(this, languageItems);
        languageList.setAdapter(languageAdapter);

        languageList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: every flag is rewritten so only the tapped position stays
                // marked, then the adapter redraws.
                for (int i = 0; i < languageItems.size(); i++) {
                    languageItems.get(i).setSelected(i == position);
                }

                selectedLanguage = languageItems.get(position).getCode();
                languageAdapter.notifyDataSetChanged();
            }
        });
    }

    /** ========== 点击保存 ========== */
    private void applyLanguage(View v) {
        // The selected code is turned back into an index because applyLocale takes a position
        // rather than a code.
        int index = LanguageHelper.indexOfLanguageCode(selectedLanguage);
        LanguageManager.applyLocale(this, index);

        // The flag is set and then persisted with save before leaving the screen.
        ConfigStore.getInstance(this).setLanguageChosen(true);
        ConfigStore.getInstance(this).save(this);

        startActivity(new Intent(this, ViewWebActivity.class));
        // Finishing removes the picker from the back stack, so Back from ViewWebActivity does not
        // return here.
        finish();
    }

    /** 隐藏loading */
    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /** ========== 显示广告 ========== */
    @Override
    public void refreshAds() {
        // In the large layout the loading view is hidden at once, and the big ad appears only if
        // one is ready and isAdTimeExpired allows it. In the small layout the loading view stays
        // until an ad is ready.
        if (MediaFileActions.isLargeAdLayout(this)) {
            loadingView.setVisibility(View.GONE);
            if (LanguageAdLoader.INSTANCE.isAdReady() && MediaFileActions.isAdTimeExpired(this)) {
                bigAdContainer.setVisibility(View.VISIBLE);
                LanguageAdLoader.INSTANCE.showAd(this, bigAdContainer, true);
            }
        } else {
            if (LanguageAdLoader.INSTANCE.isAdReady()) {
                smallAdContainer.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                LanguageAdLoader.INSTANCE.showAd(this, smallAdContainer, false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        int color = ContextCompat.getColor(this, StringIds.status_bar);
        window.setStatusBarColor(color);

        setContentView(LayoutRes.activity_select_language);
        edgeToEdge(findViewById(ViewIds.select_language_root));
        // Registration is paired with DISPATCHER.clear() in onDestroy.
        ProgressTracker.DISPATCHER.register(this);
        ImageView ivBack = findViewById(ViewIds.iv_back);
        View btnSave = findViewById(ViewIds.btn_save);
        smallAdContainer = findViewById(ViewIds.ad_container_small);
        bigAdContainer = findViewById(ViewIds.ad_container_big);
        languageList = findViewById(ViewIds.language_list);
        loadingView = findViewById(ViewIds.loading_view);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ivBack.setVisibility(View.GONE);
        btnSave.setOnClickListener((View v) -> applyLanguage(v));

        // When ads are removed there is no ad to wait for, so the loading view is hidden
        // immediately.
        if (AdState.isAdsRemoved(this)) {
            loadingView.setVisibility(View.GONE);
        }
        // Must run after languageList is looked up above, because it sets the adapter and click
        // listener on it.
        loadLanguages();
        // The two analytics events are sent only once FirstSightActivity.firstProcessDone is true.
        if (FirstSightActivity.firstProcessDone) {
            String a = StringResolver.resolve("", "");
            String b = StringResolver.resolve("", "");
            EventReporter.sendDirect(this, a, b);
            String c = StringResolver.resolve("", "");
            String d = StringResolver.resolve("", "");
            EventReporter.sendDirect(this, c, d);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LanguageAdLoader.INSTANCE.destroyAd(this);
        ProgressTracker.DISPATCHER.clear();
    }
}
