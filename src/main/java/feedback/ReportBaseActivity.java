/*
 * Builds a feedback screen from subclass hooks and sends the report by email. onCreate turns the
 * option map into check boxes tagged with their keys and sets up a horizontal photo list whose
 * last entry is a null add-photo placeholder. Picked images return through onActivityResult, are
 * copied into the subclass's directory, shared by provider URIs and inserted before that
 * placeholder. Send collects the checked keys, calls sendReport, then opens a chooser for a mail
 * intent with the report text and every real photo.
 */
package feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import ui.feedback.FeedbackPhotoAdapter;
import videodownloader.downloader.videoplayer.R;

/**
 * The feedback form: the subclass's options as check boxes, a text, photos copied into its storage
 * directory, and Send, which hands the chosen options to sendReport and mails the report.
 */
public abstract class ReportBaseActivity extends AppCompatActivity implements FeedbackPhotoAdapter.FeedbackPhotoListener {
    public static final int REQUEST_PHOTO = 650, REQUEST_SEND = 651;
    /**
     * This list always ends with one null entry, the add tile, and real photo URIs sit before it.
     */
    private final ArrayList<Uri> photos = new ArrayList<>();
    private final ArrayList<CheckBox> options = new ArrayList<>();
    private FeedbackPhotoAdapter photoAdapter;
    private EditText input;

    public abstract String getSupportEmail();

    public abstract ArrayList<String> getOptionLabels(ArrayList<Integer> selectedIndices);

    public abstract String getTitleText();

    public abstract SparseArray<String> getOptionMap();

    public abstract File getStorageDirectory();

    public abstract void sendReport(ArrayList<Integer> selectedIndices);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        ((TextView) findViewById(R.id.report_title)).setText(getTitleText());
        LinearLayout list = findViewById(R.id.report_options);
        SparseArray<String> map = getOptionMap();
        for (int i = 0; i < map.size(); i++) {
            CheckBox box = new CheckBox(this);
            box.setText(map.valueAt(i));
            // The tag holds the map key, not the position, so for a map {3:"A", 7:"B"}, checking B
            // makes getSelectedIndices return [7].
            box.setTag(map.keyAt(i));
            list.addView(box);
            options.add(box);
        }
        input = findViewById(R.id.report_input);
        photos.add(null); // the add-photo tile
        photoAdapter = new FeedbackPhotoAdapter(this, photos, this);
        RecyclerView photoList = findViewById(R.id.report_photos);
        photoList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        photoList.setAdapter(photoAdapter);
        findViewById(R.id.report_send).setOnClickListener(v -> send());
    }

    public ArrayList<Integer> getSelectedIndices() {
        ArrayList<Integer> selected = new ArrayList<>();
        // The cast relies on every tag being the Integer key set in onCreate.
        for (CheckBox box : options) if (box.isChecked()) selected.add((Integer) box.getTag());
        return selected;
    }

    /** The report's text: the chosen options' labels, one a line, then what the user wrote. */
    public String buildReport(ArrayList<Integer> selected) {
        StringBuilder text = new StringBuilder();
        // The order and content of the labels come from getOptionLabels, which receives the
        // selected keys.
        for (String label : getOptionLabels(selected)) text.append(label).append('\n');
        return text.append(input.getText()).toString();
    }

    private void send() {
        ArrayList<Integer> selected = getSelectedIndices();
        // Nothing is sent when no option is checked and the text is empty; either one alone is
        // enough to send.
        if (selected.isEmpty() && input.getText().length() == 0) return;
        // sendReport runs before the mail chooser opens, whether or not the user goes on to send
        // the mail.
        sendReport(selected);
        Intent mail = new Intent(Intent.ACTION_SEND_MULTIPLE);
        mail.setType("message/rfc822");
        mail.putExtra(Intent.EXTRA_EMAIL, new String[]{getSupportEmail()});
        mail.putExtra(Intent.EXTRA_SUBJECT, getTitleText());
        mail.putExtra(Intent.EXTRA_TEXT, buildReport(selected));
        ArrayList<Uri> attached = new ArrayList<>();
        // The null add-tile entry is skipped, so only copied photos are attached.
        for (Uri photo : photos) if (photo != null) attached.add(photo);
        mail.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attached);
        // Grants the chosen mail app read access to the provider URIs it receives.
        mail.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(mail, getTitleText()), REQUEST_SEND);
    }

    @Override
    public void onAddPhoto() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO);
    }

    @Override
    public void onRemovePhoto(int position) {
        // Only the shared list changes here; this method sends no adapter notification.
        photos.remove(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful photo picks that carry data are handled; REQUEST_SEND results and
        // cancellations fall through.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri copy = copyToStorage(data.getData());
            if (copy != null) {
                // Inserting at size minus 1 keeps the null tile last. With [p1, null], the copy
                // goes to index 1, giving [p1, p2, null], and index 1 (size 3 minus 2) is
                // announced to the adapter.
                photos.add(photos.size() - 1, copy);
                photoAdapter.notifyItemInserted(photos.size() - 2);
            }
        }
    }

    /** Copies a picked photo into the storage directory and shares it through the app's provider. */
    private Uri copyToStorage(Uri source) {
        File dir = getStorageDirectory();
        // mkdirs returns false when the directory already exists, so its result is ignored and a
        // real failure only shows when the file is opened.
        dir.mkdirs();
        // The millisecond timestamp names the file, and the .jpg extension is used whatever the
        // picked image's format.
        File file = new File(dir, "photo" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(source); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until read reports no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            // The authority is the package name plus .provider, which has to match a FileProvider
            // the app declares.
            return FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
