package videodownloader.downloader.videoplayer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.supprot.design.widgit.view.MyViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.adapter.FragmentListAdapter;
import app.ads5.LearnInterstitialLoader;
import app.dialogs.ConfigStore;
import app.dialogs.ConnectivityUtils;
import app.dialogs.MediaFileActions;
import app.downloads.LessonFragment;
import app.promo.PromptHelper;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.StringResolver;
import app.res.ViewIds;
import app.config2.DownloadStore;
import app.util3.AndroidUtils;
import app.util3.AppSettings2;
import app.util3.EventReporter;

public class LearnActivity2 extends BaseActivity implements View.OnClickListener {
    public MyViewPager viewPager;
    private View prevButton;
    private TextView nextButton;
    private View dotOne, dotTwo, dotThree, dotFour, dotFive, dotSix;
    private String sourceKey;

    public void finishAndShowAd() {
        this.finish();
        if (MediaFileActions.useSettingFlag(LearnActivity2.this)
                || !ConnectivityUtils.isOnline(LearnActivity2.this)
                || HostActivity.hostInstance != null
                || AppSettings2.getInstance(LearnActivity2.this).getLastSync() != 0
                || ConfigStore.getInstance(LearnActivity2.this).isTutorialDone()
        ) {

        } else {
            BaseActivity.pendingRefresh = true;
            PromptHelper.INSTANCE.setUrl(sourceKey);
        }
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    private ArrayList<Fragment> pages = new ArrayList<Fragment>();

    @Override
    public void onBackPressed() {
        if (!LearnInterstitialLoader.INSTANCE.showLearnAd(LearnActivity2.this)) {
            finishAndShowAd();
        }
        if (TextUtils.equals(sourceKey, StringResolver.resolve("", ""))) {
            EventReporter.sendDirect(LearnActivity2.this, sourceKey, StringResolver.resolve("", ""));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.CLOSE_BUTTON) {
            String input = StringResolver.resolve("", "") + (getCurrentPage() + 1) + StringResolver.resolve("", "");
            EventReporter.sendDirect(LearnActivity2.this, sourceKey, input);
            EventReporter.sendDirect(LearnActivity2.this, StringResolver.resolve("", ""), input);
            if (!LearnInterstitialLoader.INSTANCE.showLearnAd(LearnActivity2.this)) {
                finishAndShowAd();
            }
            if (TextUtils.equals(sourceKey, StringResolver.resolve("", ""))) {
                EventReporter.sendDirect(LearnActivity2.this, sourceKey, StringResolver.resolve("", ""));
            }
        } else if (v.getId() == ViewIds.PREV_BUTTON) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        } else if (v.getId() == ViewIds.NEXT_BUTTON) {
            if (viewPager.getCurrentItem() == pages.size() - 1) {
                String url = StringResolver.resolve("", "") + AndroidUtils.getLanguageTag(LearnActivity2.this);

                Intent i = new Intent(LearnActivity2.this, ViewWebActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.setDataAndType(Uri.parse(url), StringResolver.resolve("", ""));
                i.putExtra(StringResolver.resolve("", ""), true);
                i.putExtra(StringResolver.resolve("", ""), true);
                i.putExtra(StringResolver.resolve("", ""), sourceKey);
                startActivity(i);
                DownloadStore.getInstance().clearRecords(url);
                EventReporter.sendDirect(LearnActivity2.this, sourceKey, StringResolver.resolve("", ""));
                EventReporter.sendDirect(LearnActivity2.this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.LEARN2);
        edgeToEdge(findViewById(ViewIds.LEARN2_ROOT));
        Intent intent = getIntent();
        sourceKey = intent.getStringExtra(StringResolver.resolve("", ""));
        viewPager = findViewById(ViewIds.LEARN2_PAGER);
        findViewById(ViewIds.CLOSE_BUTTON).setOnClickListener(this);
        prevButton = findViewById(ViewIds.PREV_BUTTON);
        prevButton.setOnClickListener(this);
        nextButton = findViewById(ViewIds.NEXT_BUTTON);
        nextButton.setOnClickListener(this);
        dotOne = findViewById(ViewIds.DOT_ONE);
        dotTwo = findViewById(ViewIds.DOT_TWO);
        dotThree = findViewById(ViewIds.DOT_THREE);
        dotFour = findViewById(ViewIds.DOT_FOUR);
        dotFive = findViewById(ViewIds.DOT_FIVE);
        dotSix = findViewById(ViewIds.DOT_SIX);
        LessonFragment tutorialFragment1 = LessonFragment.newInstance(0);
        tutorialFragment1.setPosition(0);
        pages.add(tutorialFragment1);
        LessonFragment tutorialFragment2 = LessonFragment.newInstance(1);
        tutorialFragment2.setPosition(1);
        pages.add(tutorialFragment2);
        LessonFragment mTutorialFragment3 = LessonFragment.newInstance(2);
        mTutorialFragment3.setPosition(2);
        pages.add(mTutorialFragment3);
        LessonFragment mTutorialFragment4 = LessonFragment.newInstance(3);
        mTutorialFragment4.setPosition(3);
        pages.add(mTutorialFragment4);
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), pages));
        viewPager.setEnableScroll(true);
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                dotOne.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
                dotTwo.setVisibility(position > 1 ? View.VISIBLE : View.GONE);
                dotThree.setVisibility(position > 2 ? View.VISIBLE : View.GONE);
                dotFour.setVisibility(position < 3 ? View.VISIBLE : View.GONE);
                dotFive.setVisibility(position < 2 ? View.VISIBLE : View.GONE);
                dotSix.setVisibility(position < 1 ? View.VISIBLE : View.GONE);
                prevButton.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
                nextButton.setText(position < 3 ? getString(StringRes.NEXT_LABEL) : getString(StringRes.DONE_LABEL));
                for (int i = 0; i < pages.size(); i++) {
                    LessonFragment fragment = (LessonFragment) pages.get(i);
                    fragment.refreshAnimation(position);
                }
                String input = StringResolver.resolve("", "") + (position + 1) + StringResolver.resolve("", "");
                EventReporter.sendDirect(LearnActivity2.this, sourceKey, input);
                EventReporter.sendDirect(LearnActivity2.this, StringResolver.resolve("", ""), input);
            }
        });
        EventReporter.sendDirect(this, sourceKey, StringResolver.resolve("", ""));
        EventReporter.sendDirect(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
    }
}
