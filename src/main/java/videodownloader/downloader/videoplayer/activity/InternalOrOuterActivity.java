package videodownloader.downloader.videoplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import promo.ConfirmSheet;
import app.res.LayoutRes;
import app.res.StringResolver;
import app.res.ViewIds;
import storage.StorageAccess;
import app.util3.AppSettings2;
import app.util3.StorageInfo;

/* 选择下载保存到内部存储还是外部存储卡 */
public class InternalOrOuterActivity extends BaseActivity implements View.OnClickListener {
    public final int requestCode = 108;
    ArrayList<String> selectedPaths;


    private void saveSelectedPathAndFinish() {
        File file = new File(selectedPaths.get(1));
        if (file.exists() && file.canWrite()) {
            AppSettings2.getInstance(InternalOrOuterActivity.this).setSaveDir(selectedPaths.get(1));
            AppSettings2.getInstance(InternalOrOuterActivity.this).save(InternalOrOuterActivity.this);
        }
        Intent res = new Intent();
        setResult(RESULT_OK, res);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                Intent res = new Intent();
                setResult(RESULT_OK, res);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.INTERNAL_BUTTON) {
            if (StorageAccess.checkScopedStorage(this)) {
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), StringResolver.resolve("", ""));
                //save directory first
                AppSettings2.getInstance(InternalOrOuterActivity.this).setSaveDir(file.getAbsolutePath());
                AppSettings2.getInstance(InternalOrOuterActivity.this).save(InternalOrOuterActivity.this);

                Intent res = new Intent();
                setResult(RESULT_OK, res);
                finish();
            } else {
                startActivityForResult(new Intent(this, WhichDirActivity.class), requestCode);
            }
        } else if (v.getId() == ViewIds.OUTER_BUTTON) {
            ConfirmSheet outerPermissionDialog = new ConfirmSheet();
            outerPermissionDialog.setOnConfirm(this::saveSelectedPathAndFinish);
            outerPermissionDialog.show(InternalOrOuterActivity.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.INTERNAL_OR_OUTER);
        edgeToEdge(findViewById(ViewIds.OUTER_ROOT));
        androidx.appcompat.widget.Toolbar bar = findViewById(ViewIds.TOOLBAR);
        this.setSupportActionBar(bar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        selectedPaths = getIntent().getStringArrayListExtra(StringResolver.resolve("", ""));
        findViewById(ViewIds.INTERNAL_BUTTON).setOnClickListener(this);
        findViewById(ViewIds.OUTER_BUTTON).setOnClickListener(this);
        TextView internalInfoTv = findViewById(ViewIds.PATH_INTERNAL_TEXT);
        TextView outerInfoTv = findViewById(ViewIds.PATH_OUTER_TEXT);
        if (selectedPaths == null || selectedPaths.size() < 2) {
            this.finish();
        } else {
            internalInfoTv.setText(StorageInfo.getStorageSummaryAt(InternalOrOuterActivity.this, selectedPaths.get(0)));
            outerInfoTv.setText(StorageInfo.getStorageSummaryAt(InternalOrOuterActivity.this, selectedPaths.get(1)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
