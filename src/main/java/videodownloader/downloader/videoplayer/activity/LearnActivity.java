package videodownloader.downloader.videoplayer.activity;

import android.os.Bundle;
import android.supprot.design.widgit.view.MyViewPager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.adapter.FragmentListAdapter;
import app.downloads.LearnPageFragment;
import app.res.LayoutRes;
import app.res.StringResolver;
import app.res.ViewIds;
import startup.AppInitializer;
import app.util3.EventReporter;

public class LearnActivity extends BaseActivity {
    public MyViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.init(this);
        setContentView(LayoutRes.LEARN);
        edgeToEdge(findViewById(ViewIds.LEARN_ROOT));
        viewPager = findViewById(ViewIds.LEARN_PAGER);
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        LearnPageFragment tutorialFragment1 = LearnPageFragment.newInstance(0);
        tutorialFragment1.setup(0, viewPager);
        fragmentList.add(tutorialFragment1);
        LearnPageFragment tutorialFragment2 = LearnPageFragment.newInstance(1);
        tutorialFragment2.setup(1, viewPager);
        fragmentList.add(tutorialFragment2);
        LearnPageFragment mTutorialFragment3 = LearnPageFragment.newInstance(2);
        mTutorialFragment3.setup(2, viewPager);
        fragmentList.add(mTutorialFragment3);
        LearnPageFragment mTutorialFragment4 = LearnPageFragment.newInstance(3);
        mTutorialFragment4.setup(3, viewPager);
        fragmentList.add(mTutorialFragment4);
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragmentList));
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
                String input = StringResolver.resolve("", "") + (position + 1) + StringResolver.resolve("", "");
                EventReporter.sendDirect(LearnActivity.this, StringResolver.resolve("", ""), input);
            }
        });
        EventReporter.sendDirect(this, StringResolver.resolve("", ""), StringResolver.resolve("", ""));
    }
}
