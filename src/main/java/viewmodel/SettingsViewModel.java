/*
 * Exposes a footer string as LiveData. loadFooterText appends the installed package's version name
 * to the given prefix, or sets the prefix alone if the package lookup fails.
 */
package viewmodel;

import android.app.Application;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/** The settings footer: the given prefix and the app's version name. */
public class SettingsViewModel extends AndroidViewModel {
    private final MutableLiveData<String> footerText = new MutableLiveData<>();

    public SettingsViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<String> getFooterText() {
        return footerText;
    }

    public void loadFooterText(String prefix) {
        Application app = getApplication();
        try {
            // LiveData.setValue must be called on the main thread, and observers see the value at
            // once.
            footerText.setValue(prefix + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            footerText.setValue(prefix);
        }
    }
}
