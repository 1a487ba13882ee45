/*
 * Directory picker that lists the subdirectories of currentPath in a ListView and shows the path
 * after rootPath as clickable horizontal segments. Every move goes through navigateTo, which
 * rebuilds both lists from currentPath. Tapping an item appends its name, tapping a segment
 * rebuilds the path up to that segment, and Up or Back moves to the parent until goUpOrExit
 * reports the top. Select stores currentPath as the save directory only if it exists and is
 * writable, then finishes with RESULT_OK. initViews must run before any navigation, because
 * navigateTo uses the adapters and recycler it creates.
 */
package videodownloader.downloader.videoplayer.activity;

import app.dialogs.StorageDirs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.res.LayoutRes;
import app.res.StringRes;
import app.res.StringResolver;
import app.res.ViewIds;

import app.adapter.TextListAdapter;
import app.adapter.TextRecyclerAdapter;

import app.util3.AppSettings2;
import app.util3.CommonUtils;
import app.util3.EventReporter;
import app.util3.FileUtils;

import app.report.ErrorReporter;

import startup.AppInitializer;

public class WhichDirActivity extends BaseActivity implements View.OnClickListener {

    private ListView fileListView;
    private TextView selectButton;
    private TextListAdapter dirAdapter;
    private RecyclerView segmentRecycler;
    private TextRecyclerAdapter segmentAdapter;

    /**
     * Stays empty unless the storage state check in initViews passes. navigateTo removes this
     * prefix to build segments and restores it for segment clicks.
     */
    private String rootPath = "";
    /**
     * The absolute directory being shown; null until initViews sets it.
     */
    private String currentPath;
    /**
     * Both lists are shared with their adapters and changed in place followed by a notify, so they
     * must never be replaced by new instances.
     */
    private ArrayList<String> subDirs = new ArrayList<>();
    private ArrayList<String> pathSegments = new ArrayList<>();

    /**
     * Moves one directory up. Returns true when the current directory is already the top level.
     */
    private boolean goUpOrExit() {
        try {
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            // The storage root minus its last component: "/storage/emulated/0" gives
            // "/storage/emulated". A root without a separator makes substring throw, which sends
            // control to the outer catch.
            String storageParent = root.substring(root.indexOf(File.separator), root.lastIndexOf(File.separator));
            int matchCount = 0;
            try {
                File parentDir = new File(storageParent);
                if (parentDir.exists() && parentDir.isDirectory()) {
                    File[] items = parentDir.listFiles();
                    if (items != null) {
                        for (File item : items) {
                            String absolutePath = item.getAbsolutePath();
                            if (absolutePath != null && absolutePath.toLowerCase().contains(StringResolver.decode("", ""))) {
                                matchCount++;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ErrorReporter.getInstance().report(this, e);
            }
            // With more than one matching entry the parent counts as the top level, otherwise the
            // storage root does. Reaching the top returns true without moving.
            if (matchCount > 1) {
                if (this.currentPath.equals(storageParent)) {
                    return true;
                }
            } else {
                if (this.currentPath.equals(root)) {
                    return true;
                }
            }
            this.currentPath = parentPath(this.currentPath);
            navigateTo(this.currentPath, false);
        } catch (Exception e2) {
            if (!Environment.getExternalStorageState().equals(StringResolver.decode("", ""))) {
                CommonUtils.showToast(this, StringRes.storage_state_message);
            } else {
                navigateTo(this.rootPath, false);
            }
            ErrorReporter.getInstance().report(this, e2);
        }
        return false;
    }

    /**
     * Returns child directory names, not full paths. The result is empty, with a toast, when the
     * storage state check fails, and empty when the path is not a listable directory. At
     * storageParent only names passing the same filter goUpOrExit counts with are kept.
     */
    private ArrayList<String> listSubDirs(String path) {
        ArrayList<String> dirs = new ArrayList<>();
        if (!Environment.getExternalStorageState().equals(StringResolver.decode("", ""))) {
            CommonUtils.showToast(this, StringRes.storage_state_message);
            return dirs;
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String storageParent = root.substring(root.indexOf(File.separator), root.lastIndexOf(File.separator));
        File dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {
            File[] items = dir.listFiles();
            if (items != null) {
                for (File item : items) {
                    if (item.isDirectory()) {
                        String name = baseName(item.getAbsolutePath());
                        if (name != null) {
                            if (path.equals(storageParent)) {
                                if (name.toLowerCase().contains(StringResolver.decode("", ""))) {
                                    dirs.add(name);
                                }
                            } else {
                                dirs.add(name);
                            }
                        }
                    }
                }
            }
        }
        return dirs;
    }

    private String baseName(String fullPath) {
        String name = null;
        // With no match, lastIndexOf gives -1, so idx becomes 0 and the whole string is returned.
        int idx = fullPath.lastIndexOf(StringResolver.decode("", "")) + 1;
        try {
            name = fullPath.substring(idx);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
        }
        return name;
    }

    private String parentPath(String fullPath) {
        String path = null;
        // A match at index 0 yields a fixed resolved string instead of an empty one. No match
        // gives -1, so substring throws, the exception is reported, and null is returned.
        int idx = fullPath.lastIndexOf(StringResolver.decode("", ""));
        try {
            if (idx == 0) {
                path = StringResolver.decode("", "");
            } else {
                path = fullPath.substring(0, idx);
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(this, e);
        }
        return path;
    }

    /**
     * Segment paths are relative, so the first match of the resolved string is replaced with
     * rootPath to make them absolute again. This mirrors the split below, which strips rootPath.
     */
    private void navigateTo(String path, boolean fromSegment) {
        if (fromSegment) {
            this.currentPath = path.replaceFirst(StringResolver.decode("", ""), this.rootPath);
        } else {
            this.currentPath = path;
        }
        this.subDirs.clear();
        this.subDirs.addAll(listSubDirs(this.currentPath));
        this.dirAdapter.notifyDataSetChanged();
        // The segments are currentPath with rootPath replaced, split on a resolved string that
        // split treats as a regex.
        String[] segs = this.currentPath.replace(this.rootPath, StringResolver.decode("", "")).split(StringResolver.decode("", ""));
        this.pathSegments.clear();
        Collections.addAll(this.pathSegments, segs);
        this.segmentAdapter.notifyDataSetChanged();
        // Scrolls to the last segment so the deepest directory stays visible.
        this.segmentRecycler.scrollToPosition(this.pathSegments.size() - 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super comes first so BaseActivity's window setup applies, and the layout must be set
        // before initViews looks up its views.
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_which_dir);
        AppInitializer.init(this);
        AppInitializer.init(this);
        setSupportActionBar((Toolbar) findViewById(ViewIds.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
    }

    public void initViews() {
        this.segmentRecycler = findViewById(ViewIds.path_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.segmentRecycler.setLayoutManager(layoutManager);
        this.segmentAdapter = new TextRecyclerAdapter(this, this.pathSegments);
        this.segmentRecycler.setAdapter(this.segmentAdapter);
        ListView listView = findViewById(ViewIds.dir_list);
        this.fileListView = listView;
        TextListAdapter textListAdapter = new TextListAdapter(this, this.subDirs);
        this.dirAdapter = textListAdapter;
        listView.setAdapter(textListAdapter);
        findViewById(ViewIds.up_button).setOnClickListener(this);
        findViewById(ViewIds.cancel_button).setOnClickListener(this);
        TextView textView = findViewById(ViewIds.select_button);
        this.selectButton = textView;
        textView.setOnClickListener(this);
        // When the check fails, rootPath stays "", and the prefix replacements in navigateTo leave
        // paths unchanged.
        if (Environment.getExternalStorageState().equals(StringResolver.decode("", ""))) {
            this.rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        this.currentPath = FileUtils.getWritableDirectory(this);
        ArrayList<String> sdcards = StorageDirs.getStorageVolumes(this);
        // A saved path on the second storage volume starts from the primary root instead
        if (sdcards.size() > 1 && this.currentPath.equals(sdcards.get(1))) {
            this.currentPath = this.rootPath;
        }
        // Only a toast is shown here, with no navigation, so both lists stay empty.
        if (!Environment.getExternalStorageState().equals(StringResolver.decode("", ""))) {
            CommonUtils.showToast(this, StringRes.storage_state_message);
        } else if (this.currentPath.equals("")) {
            // An empty saved directory falls back to the cache directory plus a resolved suffix.
            String currentPathCache = getCacheDir().getAbsolutePath() + StringResolver.decode("", "");
            this.currentPath = currentPathCache;
            if (currentPathCache == null || this.currentPath.equals("")) {
                navigateTo(this.rootPath, false);
            } else {
                navigateTo(this.currentPath, false);
            }
        } else {
            navigateTo(this.currentPath, false);
        }
        this.fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When currentPath equals this resolved string, the child name is appended
                // directly; otherwise the resolved separator goes between them.
                if (WhichDirActivity.this.currentPath.equals(StringResolver.decode("", ""))) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(WhichDirActivity.this.currentPath);
                    sb.append(WhichDirActivity.this.subDirs.get(position));
                    WhichDirActivity.this.currentPath = sb.toString();
                } else {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(WhichDirActivity.this.currentPath);
                    sb2.append(StringResolver.decode("", ""));
                    sb2.append(WhichDirActivity.this.subDirs.get(position));
                    WhichDirActivity.this.currentPath = sb2.toString();
                }
                WhichDirActivity.this.navigateTo(WhichDirActivity.this.currentPath, false);
            }
        });
        this.segmentAdapter.setOnItemClickListener(new TextRecyclerAdapter.OnTextItemClickListener() {
            @Override
            public void onItemClick(int position) {
                StringBuilder path = new StringBuilder();
                // Joins segments 0 to position with the separator: segments [A, B, C] at position
                // 1 give A, separator, B. The size check skips indices past the list, and an empty
                // result is ignored.
                for (int i = 0; i <= position; i++) {
                    if (i < WhichDirActivity.this.pathSegments.size()) {
                        path.append(WhichDirActivity.this.pathSegments.get(i));
                    }
                    if (i < position) {
                        path.append(StringResolver.decode("", ""));
                    }
                }
                if (!TextUtils.isEmpty(path.toString())) {
                    WhichDirActivity.this.navigateTo(path.toString(), true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each button first reports its own event.
        if (v.getId() == ViewIds.up_button) {
            EventReporter.sendEvent(this, StringResolver.decode("", ""), StringResolver.decode("", ""));
            goUpOrExit();
        } else if (v.getId() == ViewIds.cancel_button) {
            EventReporter.sendEvent(this, StringResolver.decode("", ""), StringResolver.decode("", ""));
            finish();
        } else if (v.getId() == ViewIds.select_button) {
            EventReporter.sendEvent(this, StringResolver.decode("", ""), StringResolver.decode("", ""));
            File file = new File(this.currentPath);
            // The directory is saved only when it exists and is writable, but the activity
            // finishes with RESULT_OK in both cases.
            if (file.exists() && file.canWrite()) {
                AppSettings2.getInstance(this).setSaveDir(this.currentPath);
                AppSettings2.getInstance(this).save(this);
            }
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves up one level and always consumes the key; the activity finishes only when
        // goUpOrExit reports the top.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (goUpOrExit()) {
            finish();
            return true;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // onBackPressed is called directly and does not pass through onKeyDown above, so
            // goUpOrExit is not run for the toolbar Up button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
