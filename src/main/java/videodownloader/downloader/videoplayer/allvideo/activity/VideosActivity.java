/*
 * Hosts a single HomeTabFragment under a toolbar with an up button and turns activity results into
 * refresh events on the EventBus. Results for this screen's own request code, for MediaFileActions
 * delete requests and for its write requests each post a RefreshEvent, the last two with a success
 * toast; a write result first renames the pending media row.
 */
package videodownloader.downloader.videoplayer.allvideo.activity;

import app.dialogs.MediaFileActions;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import messages.MessageRes;

import app.downloader.ui.HomeTabFragment;

import org.greenrobot.eventbus.EventBus;

import app.events.RefreshEvent;

import app.res.LayoutRes;
import app.res.StringResolver;
import app.res.StyleIds2;
import app.res.ViewIds;

public class VideosActivity extends videodownloader.downloader.videoplayer.activity.BaseActivity {

    /**
     * Instance field; onActivityResult has a parameter of the same name, so the field is read
     * there as this.requestCode.
     */
    public final int requestCode = 1010;
    private static final String FRAGMENT_TAG = StringResolver.resolve("", "");
    private HomeTabFragment videosFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode && resultCode == RESULT_OK && videosFragment != null) {
            EventBus.getDefault().post(new RefreshEvent(3));

        } else if (requestCode == MediaFileActions.DELETE_REQUEST_CODE && resultCode == RESULT_OK) {
            try {
                // The media type to refresh is read from static state on MediaFileActions.
                EventBus.getDefault().post(new RefreshEvent(MediaFileActions.pendingMediaType));
                MediaFileActions.showToast(this, getString(MessageRes.deleteSuccess), Toast.LENGTH_SHORT);
            }catch (Exception e) {
                e.printStackTrace();
            }
        } else if(requestCode == MediaFileActions.WRITE_REQUEST_CODE && resultCode == RESULT_OK) {
            try {
                // After the user grants write access, the pending item's row is updated with the
                // stored new file name; type, id and name all come from static fields on
                // MediaFileActions.
                Uri uri = MediaFileActions.buildMediaUri(MediaFileActions.pendingMediaType, MediaFileActions.pendingMediaId);
                ContentValues values = new ContentValues();
                values.put(StringResolver.resolve("", ""), MediaFileActions.pendingFileName);
                getContentResolver().update(uri, values, null, null);

                EventBus.getDefault().post(new RefreshEvent(MediaFileActions.pendingMediaType));
                MediaFileActions.showToast(this, getString(MessageRes.renameSuccess), Toast.LENGTH_SHORT);

            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The superclass is called for every result, handled or not, so the base activity still
        // sees each one.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.videos);
        FragmentManager fragmentManager = getSupportFragmentManager();

        try{
            // A fragment with the same tag can already exist after the activity is recreated; it
            // is removed so only the fresh one added below remains.
            HomeTabFragment oldFragment = (HomeTabFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
            if (oldFragment != null) {
                fragmentManager.beginTransaction().remove(oldFragment).commit();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        videosFragment = new HomeTabFragment();
        fragmentManager.beginTransaction().add(ViewIds.fragmentContainer, videosFragment, FRAGMENT_TAG).commit();

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setTitleTextAppearance(this, StyleIds2.toolbarStyle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Rebuilds the options menu on every resume.
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button.
        if(item != null && item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
