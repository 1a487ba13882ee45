/*
 * Lists status pictures and videos by reading the known status folders directly, newest first.
 * When none of those folders can be listed, it reads the folder trees the user granted lasting
 * access to instead. The grid adapter binds each Uri to a thumbnail and a type label; a tap shows
 * an interstitial and opens the matching viewer with the Uri in EXTRA_URI. When the folder picker
 * returns, the granted tree is kept and the list is reloaded. saveStatus is shared with the viewer
 * screens, while subclasses supply the ads, toasts, link handling and target screens.
 */
package app.player2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.image.ImageLoader;
import app.util3.FileUtils;
import listeners.AdListener2;
import rating.RatingDialogs;
import videodownloader.downloader.videoplayer.R;

/**
 * The status saver's home: the pictures and videos found in the messenger's status folder, in a
 * grid. A picture opens in getImageActivityClass(), a video in getVideoActivityClass(); where the
 * folder can't be read (scoped storage), the user is asked for access to it first.
 */
public abstract class WaBaseActivity extends BaseActivity {
    /** The messenger whose status folder is read. */
    public static final String STATUS_PACKAGE = "com.whatsapp";
    /** The extra that carries the status file's Uri: the key the status video player reads. */
    public static final String EXTRA_URI = "";
    /**
     * The request code for the folder-tree picker; onActivityResult reacts only to results that
     * carry it.
     */
    static final int REQUEST_TREE = 10236;
    /**
     * Matched against the lower-cased extension, so IMG.JPG counts as an image.
     */
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "webp", "gif");
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "3gp", "mkv", "webm");
    /**
     * Filled by loadStatuses and read by position in the adapter, so the adapter must be notified
     * after every change.
     */
    private final List<Uri> statuses = new ArrayList<>();
    private RecyclerView grid;
    private View emptyView;

    public abstract void showAd();

    public abstract Class<?> getImageActivityClass();

    public abstract Class<?> getVideoActivityClass();

    public abstract Class<?> getFolderActivityClass();

    public abstract Class<?> getHelpActivityClass();

    public abstract void loadInterstitial();

    public abstract void showInterstitial(AdListener2 listener);

    public abstract void setupBanner(LinearLayout layout);

    public abstract void handleLink(String url, boolean isClick);

    public abstract void showToast(int messageResId);

    /** The screen shown over the folder picker. */
    public Class<?> getNextActivityClass() {
        return getFolderActivityClass();
    }

    /** The status folders, newest layout first, under the device's shared storage. */
    public static File[] statusFolders() {
        File root = Environment.getExternalStorageDirectory();
        // Both folders are tried in this order, and files from each readable one are added, so a
        // device that has both shows both lists.
        return new File[]{new File(root, "Android/media/" + STATUS_PACKAGE + "/WhatsApp/Media/.Statuses"),
                new File(root, "WhatsApp/Media/.Statuses")};
    }

    static boolean isImage(String name) {
        return IMAGE_TYPES.contains(extension(name));
    }

    static boolean isVideo(String name) {
        return VIDEO_TYPES.contains(extension(name));
    }

    private static String extension(String name) {
        // Takes the text after the last dot, so a.b.MP4 gives mp4; a null name or a name without a
        // dot matches neither type list.
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wa_home);
        setupBanner((LinearLayout) findViewById(R.id.wa_banner));
        // Loaded now so that openStatus has an interstitial to show later.
        loadInterstitial();
        emptyView = findViewById(R.id.wa_empty);
        grid = findViewById(R.id.wa_grid);
        // Three thumbnails per row.
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new StatusAdapter());
        findViewById(R.id.wa_help_button).setOnClickListener(v -> startActivity(new Intent(this, getHelpActivityClass())));
        findViewById(R.id.wa_access_button).setOnClickListener(v -> RatingDialogs.showFolderAccessDialog(this, STATUS_PACKAGE, false));
        // Runs last because loadStatuses uses both grid and emptyView.
        loadStatuses();
    }

    /** Lists the status files: from the folder itself, or through the folder access the user granted. */
    public void loadStatuses() {
        // Starts from an empty list so that a reload never duplicates entries.
        statuses.clear();
        boolean readable = false;
        for (File folder : statusFolders()) {
            File[] files = folder.listFiles();
            // listFiles returns null for a missing or unreadable folder. Any folder that can be
            // listed marks the statuses readable, even if it holds no files.
            if (files == null) continue;
            readable = true;
            // Newest first: comparing b to a reverses the order, so a file modified at 200 comes
            // before one modified at 100. Sorting happens within each folder only.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                if (isImage(file.getName()) || isVideo(file.getName())) statuses.add(Uri.fromFile(file));
            }
        }
        // Granted trees are consulted only when no folder could be listed directly.
        if (!readable) {
            for (android.content.UriPermission permission : getContentResolver().getPersistedUriPermissions()) {
                DocumentFile tree = DocumentFile.fromTreeUri(this, permission.getUri());
                if (tree == null) continue;
                readable = true;
                for (DocumentFile file : tree.listFiles()) {
                    // Unlike the direct listing, tree entries are added unsorted.
                    if (isImage(file.getName()) || isVideo(file.getName())) statuses.add(file.getUri());
                }
            }
        }
        emptyView.setVisibility(statuses.isEmpty() ? View.VISIBLE : View.GONE);
        // The access button shows only on Android 10 and later, and only while nothing could be
        // read.
        findViewById(R.id.wa_access_button).setVisibility(!readable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? View.VISIBLE : View.GONE);
        grid.getAdapter().notifyDataSetChanged();
    }

    public List<Uri> getStatuses() {
        return statuses;
    }

    /** Opens a status: a picture in the image screen, a video in the video screen. */
    public void openStatus(Uri uri) {
        // Anything not recognised as a video opens in the image screen.
        Class<?> target = isVideo(uri.getLastPathSegment()) ? getVideoActivityClass() : getImageActivityClass();
        // Passing no listener means the viewer starts right after this, whatever the ad does.
        showInterstitial(null);
        startActivity(new Intent(this, target).putExtra(EXTRA_URI, uri));
    }

    /** Copies a status file into the download folder; the copy, or null when it could not be written. */
    public static File saveStatus(Context context, Uri uri) {
        String name = uri.getLastPathSegment();
        // Only the text after the last slash of the last path segment is kept as the file name, so
        // Media/.Statuses/a.jpg becomes a.jpg. An existing file with that name is overwritten.
        File target = new File(FileUtils.getStorageDirectory(context), name.substring(name.lastIndexOf('/') + 1));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KiB chunks until read reports no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return target;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TREE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Persisting the read grant lets loadStatuses find this tree again through
            // getPersistedUriPermissions after a restart.
            getContentResolver().takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
            loadStatuses();
        }
    }

    private class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.wa_item, parent, false);
            // An anonymous holder is enough because binding looks up its views every time.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Uri uri = statuses.get(position);
            String name = uri.getLastPathSegment();
            ((TextView) holder.itemView.findViewById(R.id.wa_item_type)).setText(isVideo(name) ? R.string.wa_video : R.string.wa_image);
            // A grey placeholder fills the cell while the thumbnail loads.
            ImageLoader.with(WaBaseActivity.this).load(uri).placeholder(android.R.color.darker_gray)
                    .into((ImageView) holder.itemView.findViewById(R.id.wa_item_image));
            // Captures this row's Uri, so a recycled cell opens the item it was bound to last.
            holder.itemView.setOnClickListener(v -> openStatus(uri));
        }

        @Override
        public int getItemCount() {
            return statuses.size();
        }
    }
}
