package lockbase;

import android.supprot.design.widgit.vo.Record;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import listeners.AdListener2;

/** The locked videos screen; the subclass routes its records, ads and notifications. */
public abstract class HostActivity extends BaseLockActivity {

    public abstract Class<?> getActivityClass();

    public abstract String getLeftValue();

    public abstract String getRightValue();

    public abstract void loadBanner();

    public abstract void openRecord(Record currentRecord, List<Record> records);

    public abstract void showInterstitial(AdListener2 adListener);

    public abstract void deleteRecord(Record record);

    public abstract void loadInterstitial();

    public abstract void cancelNotification(String section, String videoId);

    public abstract void setupBanner(ViewGroup adContainer);

    public abstract void saveRecord(Record record);

    public abstract void openPath(String path);

    /** Shows one of the vault's pages (its list, the recovery e-mail) in the screen's container. */
    public static void showFragment(FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack) {
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(videodownloader.downloader.videoplayer.R.id.root_layout, fragment);
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
}
