/*
 * Holds one feedback form. init fills the problem checkboxes once from Strings.feedback_options,
 * and every tick or text change recomputes sendEnabled. send builds the report text, opens a share
 * chooser with it and finishes the activity.
 */
package viewmodel;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

import res.Strings;

/** One video's feedback: the problems ticked, the text, and Send, shown once either is there. */
public class FeedbackViewModel extends ViewModel {
    /**
     * Filled only on the first init, so a later init on the same model keeps the existing items
     * and their ticks.
     */
    private final ArrayList<Item> items = new ArrayList<>();
    private final MutableLiveData<Boolean> sendEnabled = new MutableLiveData<>(false);
    private int type;
    private String videoId, videoType, content, feedbackText = "";

    /**
     * A non-static inner class, so setChecked can call the owning model's update.
     */
    public class Item {
        public final int label;
        private boolean checked;

        Item(int label) { this.label = label; }

        public boolean isChecked() { return checked; }

        public void setChecked(boolean checked) {
            this.checked = checked;
            update();
        }
    }

    public void init(int type, String videoId, String videoType, String content) {
        this.type = type;
        this.videoId = videoId;
        this.videoType = videoType;
        this.content = content;
        if (items.isEmpty()) {
            for (int label : Strings.feedback_options) items.add(new Item(label));
        }
    }

    public ArrayList<Item> getItems() { return items; }

    public LiveData<Boolean> getSendEnabled() { return sendEnabled; }

    public void setFeedbackText(String text) {
        feedbackText = text;
        update();
    }

    /**
     * Send is on when the trimmed text is non-empty or any item is ticked; for example, text made
     * only of spaces with no ticks gives false.
     */
    private void update() {
        boolean any = !feedbackText.trim().isEmpty();
        for (Item item : items) any |= item.checked;
        sendEnabled.setValue(any);
    }

    /** The report: the ticked problems, the text, then the video it is about. */
    public String buildReport(Activity activity) {
        StringBuilder report = new StringBuilder();
        // Ticked labels come first, one per line, in option order.
        for (Item item : items) if (item.checked) report.append(activity.getString(item.label)).append('\n');
        report.append(feedbackText).append('\n');
        // The last line is type, video type, id and content separated by spaces; a null field
        // appends as the text "null".
        return report.append(type).append(' ').append(videoType).append(' ').append(videoId).append(' ').append(content).toString();
    }

    public void send(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(Strings.feedback_title))
                .putExtra(Intent.EXTRA_TEXT, buildReport(activity));
        activity.startActivity(Intent.createChooser(intent, activity.getString(Strings.feedback_title)));
        // Finishes right after the chooser starts, so the form closes whether or not anything is
        // sent.
        activity.finish();
    }
}
