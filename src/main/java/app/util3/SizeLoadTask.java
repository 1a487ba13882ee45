/*
 * Loads a record's media duration off the main thread and saves it to the record and the database.
 * It then shows the formatted duration in a TextView, but only if that view still belongs to the
 * same record.
 */
package app.util3;

import android.content.Context;
import android.os.AsyncTask;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.db.RecordDao;
import app.res.StringResolver;

public class SizeLoadTask extends AsyncTask<String, Void, Long> {
    private Context context;
    private TextView sizeView;
    private Record record;

    public SizeLoadTask(Context context, TextView sizeView, Record record) {
        this.context = context;
        this.sizeView = sizeView;
        this.record = record;
    }

    @Override
    protected Long doInBackground(String... strings) {
        // Runs on a background thread; a duration of zero or less is returned without being
        // stored.
        long duration = AndroidUtils.getMediaDuration(record.getFilePath(context));
        if (duration > 0) {
            record.setCreatedTime(duration);
            RecordDao.getInstance().updateTime(context, record);
        }
        return duration;
    }

    @Override
    protected void onPostExecute(Long duration) {
        if (duration > 0) {
            // The tag check skips a view that was reused for another record while the task ran;
            // the tag must equal this record's file path.
            if (record != null && sizeView.getTag() != null && sizeView.getTag().equals(record.getFilePath(context))) {
                String timeText = AndroidUtils.formatDuration(duration);
                if (!TextUtils.isEmpty(timeText) && !timeText.equals(StringResolver.resolve("", ""))) {
                    sizeView.setVisibility(View.VISIBLE);
                    sizeView.setText(timeText);
                }
            }
        }
    }
}
