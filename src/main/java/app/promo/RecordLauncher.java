/*
 * One shared launcher looks up a record by id and opens it through the media file actions. It
 * raises a pending flag that stays set until a caller clears it with setPending.
 */
package app.promo;

import android.app.Activity;

import android.supprot.design.widgit.vo.Record;
import app.db.RecordDao;
import app.dialogs.MediaFileActions;

/** Opens a saved record by its id (from a finished download's notification); pending until the screen notes it. */
public class RecordLauncher {
    public static final RecordLauncher INSTANCE = new RecordLauncher();
    private boolean pending;

    public void open(Activity activity, long id) {
        Record record = RecordDao.getInstance().findById(activity, id);
        // An unknown id opens nothing and leaves the flag as it was.
        if (record == null) return;
        pending = true;
        MediaFileActions.openRecord(activity, record);
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
