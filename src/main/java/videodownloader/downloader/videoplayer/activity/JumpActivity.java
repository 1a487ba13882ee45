package videodownloader.downloader.videoplayer.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.toolevents.SwitchTabEvent;
import startup.AppInitializer;
import app.res.StringResolver;

public class JumpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.init(JumpActivity.this);
        Intent i = new Intent(this, ToolsActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.putExtra(StringResolver.resolve("", ""), 0);
        i.putExtra(StringResolver.resolve("", ""), true);
        startActivity(i);
        org.greenrobot.eventbus.EventBus.getDefault().post(new SwitchTabEvent(0));
        finish();
    }
}
