package lockbase;

import android.supprot.design.widgit.vo.Record;
import android.view.ViewGroup;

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
}
