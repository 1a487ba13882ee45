/*
 * Sets up the shared layout and toolbar for the vault screens, and fills the list with every
 * stored record on screens that are not a HostActivity. The subclass type decides which of the two
 * containers is hidden. Selection changes come back through onSelectionChanged, which recounts the
 * records list. Subclasses supply toasts, confirm dialogs and the theme flag.
 */
package lockbase;

import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.db.RecordDao;
import app.ui.records.SimpleRecordAdapter;
import confirm.ConfirmDialog;
import videodownloader.downloader.videoplayer.R;

/**
 * The vault's screens: a toolbar over their list (the host: over its pages); the subclass answers toasts and confirmations. Here the
 * list holds the downloaded records to choose for the vault; the title counts the chosen ones.
 */
public abstract class BaseLockActivity extends AppCompatActivity {
    /**
     * Handed to the list's adapter; onSelectionChanged counts the selections in it.
     */
    protected final ArrayList<Record> records = new ArrayList<>();

    public abstract void showToast(int messageResId, int duration);

    public abstract AlertDialog showConfirmDialog(String title, String message, String confirmText, String cancelText,
                                                  ConfirmDialog.ActionCallback callback);

    public abstract boolean isPureBlackTheme();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_activity);
        setSupportActionBar(findViewById(R.id.toolbar));
        // A host hides the list and keeps its page container; any other subclass hides the pages
        // and keeps the list.
        findViewById(this instanceof HostActivity ? R.id.list_view : R.id.vault_pages).setVisibility(View.GONE);
        if (!(this instanceof HostActivity)) {
            // Loaded once, at creation; nothing here reloads it later.
            records.addAll(RecordDao.getInstance().queryAll(this));
            ((ListView) findViewById(R.id.list_view)).setAdapter(new SimpleRecordAdapter(this, records));
        }
    }

    /** A record was chosen or let go: the title shows how many are chosen. */
    public void onSelectionChanged() {
        // Scans every record on each call: with 3 of 10 records selected, the title becomes "3".
        int chosen = 0;
        for (Record record : records) if (record.isSelected()) chosen++;
        setTitle(String.valueOf(chosen));
    }
}
