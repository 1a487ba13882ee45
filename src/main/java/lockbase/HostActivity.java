/*
 * Builds on the base vault screen by managing its pages container. On a fresh start it places
 * either the record list page or the IntentLauncher page there, chosen by whether the stored
 * region is empty. Everything that touches records, ads or notifications is abstract and left to
 * the subclass. onListCreated and onListResumed turn into interstitial and banner loads.
 * showFragment is the shared way to swap pages.
 */
package lockbase;

import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import app.dialogs.EventHandler;
import app.signin.IntentLauncher;
import app.signin.RecordListFragment;
import app.util3.AppSettings2;
import listeners.AdListener2;

/**
 * The locked videos screen: the vault's private list (RecordListFragment), or first its lock page when a key
 * is set; the subclass routes its records, ads and notifications.
 */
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start. After recreation the fragment manager restores the page
        // already shown, and running this again would replace it with a new one.
        if (savedInstanceState == null) {
            // An empty region opens the record list directly; any other value opens the
            // IntentLauncher page first.
            showFragment(getSupportFragmentManager(), TextUtils.isEmpty(AppSettings2.getInstance(this).getRegion())
                    ? RecordListFragment.newInstance(0) : IntentLauncher.newInstance(0), false);
        }
    }

    public void onListCreated() {
        // The list's creation triggers the interstitial load.
        loadInterstitial();
    }

    public void onListResumed() {
        // Each time the list resumes, it asks for a banner.
        loadBanner();
    }

    /** The list's bar, set up again when a banner load is asked for; it keeps the list's own buttons. */
    public void setupBar(ViewGroup bar) {
    }

    /**
     * Titles keep their case unless a subclass returns true.
     */
    public boolean isTitleUpperCase() {
        return false;
    }

    /** Exports a record out of the vault. */
    public void processRecord(Record record) {
        // Delegates to the subclass's saveRecord.
        saveRecord(record);
    }

    /** Downloads again a record whose file is gone. */
    public void resubmitRecord(Record record) {
        // Passes the record, with this screen as context, to the shared EventHandler.
        EventHandler.getInstance().startDownload(this, record);
    }

    /** Shows one of the vault's pages (its list, the recovery e-mail) in the screen's container. */
    public static void showFragment(FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack) {
        // replace removes whatever page the container held, so only one page shows at a time.
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(videodownloader.downloader.videoplayer.R.id.vault_pages, fragment);
        // With the back stack, Back returns to the page that was replaced; without it, the old
        // page is gone.
        if (addToBackStack) transaction.addToBackStack(null);
        // Commits even after the state is saved, at the cost of losing this change if the activity
        // is then restored.
        transaction.commitAllowingStateLoss();
    }
}
