package videodownloader.downloader.videoplayer.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.tool360.activity.LockVideoActivity;
import app.toolevents.SwitchTabEvent;
import app.integrity2.IntegrityChecker;
import app.res.StringResolver;
import startup.AppInitializer;

public class Jump2Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.init(Jump2Activity.this);
        IntegrityChecker.INSTANCE.verifySignature(this);
        Intent i = null;
        if (getIntent() != null && getIntent().getBooleanExtra(StringResolver.resolve("", ""), false)) {
            i = new Intent(this, LockVideoActivity.class);
        } else {
            i = new Intent(this, ToolsActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            i.putExtra(StringResolver.resolve("", ""), 1);
            i.putExtra(StringResolver.resolve("", ""), true);
        }
        startActivity(i);
        org.greenrobot.eventbus.EventBus.getDefault().post(new SwitchTabEvent(1));
        finish();
    }
}
