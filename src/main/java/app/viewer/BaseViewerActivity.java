/*
 * Provides an abstract player screen that takes media from its launching intent, builds a
 * PlayerController for the chosen item and ties it to the activity lifecycle. onCreate stores the
 * saved bundle and calls handleIntent once. handleIntent picks the item, restores position and
 * index, builds the player, and adds the resume snackbar and rotation button. onResume and onPause
 * bind and unbind media-button handling and resume or pause playback. Back, key, configuration,
 * result and save events go to the player first, and subclasses supply the playback actions
 * declared at the end.
 */
package app.viewer;

import player.PlayerController;

import app.media.ImmersiveModeController.VisibilityListener;
import rotation.RotationButton;
import app.core.AppGlobals;
import events.FinishEvent;
import org.greenrobot.eventbus.EventBus;
import app.media.FilePathResolver;
import media.ImageHelper;
import app.media.ImmersiveModeController;
import app.media.MediaButtonHandler;
import app.media.ToastUtils;
import app.media.WindowHelper;
import app.resourceids.DrawableIds;
import app.resourceids.LayoutIds;
import app.resourceids.StringIds;
import app.resourceids.ViewIds;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.PlaylistItem;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public abstract class BaseViewerActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance; finish resets it to 1.0 only when the player is
     * not in background play.
     */
    public static float scale = 1.0f;
    private PlayerController player;
    /**
     * Set true in onResume and false in onPause; handleIntent reads it to decide whether to bind
     * the player immediately.
     */
    public boolean resumed;
    /**
     * The onCreate bundle, read later by handleIntent to restore the start position and playlist
     * index.
     */
    private Bundle savedState;
    /**
     * fromIntent marks a single URI from a SEND, VIEW or EDIT intent; orientationLocked records
     * whether the rotation listener last locked orientation.
     */
    private boolean fromIntent, orientationLocked;
    /**
     * Makes handleIntent run at most once, and makes lifecycle callbacks skip player work until it
     * has run.
     */
    private boolean started = false;
    /**
     * A value of -1 means unset, so markStartTime records only the first time until clearStartTime
     * resets it.
     */
    private long pausedAt = -1;

    /**
     * Returns the text between the last slash and the last dot, for example
     * "/sdcard/Movies/clip.mp4" gives "clip". It returns "" when there is no slash past index 0 or
     * the last dot comes before the last slash, for example "/a/b.c/file" gives "".
     */
    private String extractName(String pathLike) {
        if (TextUtils.isEmpty(pathLike)) return "";
        int dot = pathLike.lastIndexOf(".");
        int slash = pathLike.lastIndexOf("/");
        if (slash > 0 && dot > slash) {
            return pathLike.substring(slash + 1, dot);
        }
        return "";
    }

    private void setupPlayer(ImmersiveModeController imc, PlaylistItem item, ArrayList<PlaylistItem> playlist,
                             String m3uPath, int startIdx, int startPos) {
        // The display mode comes from default shared preferences, read through AppGlobals, which
        // onCreate initialises before this runs.
        player = new PlayerController(this, imc)
                .setTitle(item.title)
                .setFromIntent(fromIntent)
                .setAutoPlay(true)
                .setControlsEnabled(true)
                .setDisplayMode(PreferenceManager.getDefaultSharedPreferences(AppGlobals.getContext()).getInt("", 0))
                .setStartPosition(startPos)
                .setPlaylist(m3uPath, playlist, startIdx)
                .setMediaId(item.mediaId)
                .setUri(item.uri);
        // prepare is called only after the builder chain has set every option.
        player.prepare();

        // The guide overlay appears until the videoGuide flag is stored. Either the player's
        // controls becoming visible or a touch on the guide dismisses it. Both paths hide the
        // guide, remove it and persist the flag, and the VISIBLE check stops a second removal.
        if (!PreferenceManager.getDefaultSharedPreferences(AppGlobals.getContext()).getBoolean("videoGuide", false)) {
            final ViewGroup rootContainer = findViewById(ViewIds.rootContainer);
            final View guideView = LayoutInflater.from(this).inflate(LayoutIds.videoGuide, rootContainer, false);
            final ImageView downImage = guideView.findViewById(ViewIds.guideImageBottom);
            final ImageView midImage = guideView.findViewById(ViewIds.guideImageMiddle);
            final ImageView topImage = guideView.findViewById(ViewIds.guideImageTop);
            ImageHelper.setImage(downImage, DrawableIds.guideBottom);
            ImageHelper.setImage(midImage, DrawableIds.guideMiddle);
            ImageHelper.setImage(topImage, DrawableIds.guideTop);
            rootContainer.addView(guideView);
            player.setVisibilityListener(new VisibilityListener() {
                @Override
                public void onVisibilityChanged(boolean isVisible) {
                    if (isVisible) {
                        if (guideView.getVisibility() == View.VISIBLE) {
                            guideView.setVisibility(View.GONE);
                            rootContainer.removeView(guideView);
                            PreferenceManager.getDefaultSharedPreferences(AppGlobals.getContext()).edit().putBoolean("videoGuide", true).apply();
                        }
                    }
                }
            });
            guideView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (guideView.getVisibility() == View.VISIBLE) {
                        guideView.setVisibility(View.GONE);
                        rootContainer.removeView(guideView);
                        PreferenceManager.getDefaultSharedPreferences(AppGlobals.getContext()).edit().putBoolean("videoGuide", true).apply();
                    }

                    // Returning false leaves the touch unconsumed by this listener, so the view's
                    // own touch handling still runs.
                    return false;
                }
            });
        }
    }

    private void handleIntent() {
        // Setting started first means a repeated call returns here, so the player and listeners
        // are built at most once.
        if (started) return;
        started = true;
        setKeepScreenOn(true);

        String m3uFile = null;
        ArrayList<PlaylistItem> items = null;
        int index = -1;
        int startPosition = 0;

        if (getIntent() != null) {
            String act = getIntent().getAction();
            Uri uri = null;

            // SEND reads the stream extra, and VIEW and EDIT read the intent data. Any other
            // action falls through to the playlist passed in extras.
            if ("android.intent.action.SEND".equals(act)) {
                Bundle b = getIntent().getExtras();
                if (b != null && b.containsKey("android.intent.extra.STREAM")) {
                    uri = b.getParcelable("android.intent.extra.STREAM");
                }
            } else if ("android.intent.action.VIEW".equals(act) || "android.intent.action.EDIT".equals(act)) {
                uri = getIntent().getData();
            }

            // A single external URI becomes a one-item playlist with mediaId -1 and duration 0.
            // playFromIntent is invoked before any player exists.
            if (uri != null) {
                // single item from external intent
                items = new ArrayList<>();
                PlaylistItem item = new PlaylistItem();
                item.title = extractName(FilePathResolver.getFilePath(this, uri));
                item.uri = uri.toString();
                item.duration = 0;
                item.label = "";
                item.mediaId = -1;
                items.add(item);
                fromIntent = true;

                playFromIntent();
            } else {
                // Playlist, m3u path and index come from extras; a missing index stays -1 and is
                // clamped below.
                items = getIntent().getParcelableArrayListExtra("");
                m3uFile = getIntent().getStringExtra("");
                index = getIntent().getIntExtra("", -1);
            }
        }

        // Without items the activity finishes and shows a toast; no player is created, so player
        // stays null.
        if (items == null || items.isEmpty()) {
            finish();
            showToast(StringIds.noMediaMessage);
            return;
        }

        // Out-of-range indexes fall back to the first item; for example -1, or 5 with three items,
        // becomes 0.
        if (index < 0 || index >= items.size()) index = 0;
        PlaylistItem curr = items.get(index);
        // Captured from the intent's item before saved state can change the index; the resume
        // snackbar restarts this path.
        final String path = curr.uri;
        // The item's long start position is narrowed to int here.
        startPosition = (int) curr.startPosition;

        final ImmersiveModeController imc = new ImmersiveModeController(this);
        imc.onDismiss();
        imc.hide();

        boolean fromState = false;
        Bundle state = savedState;
        // A saved position replaces the item's only when the bundle holds the checked key. A saved
        // index is used only if it lies within the playlist.
        if (state != null && state.containsKey("")) {
            fromState = true;
            startPosition = state.getInt("", startPosition);
            int idxState = state.getInt("", -1);
            if (idxState >= 0 && idxState < items.size()) index = idxState;
        }

        // A negative start position is passed as 0.
        setupPlayer(imc, items.get(index), items, m3uFile, index, startPosition < 0 ? 0 : startPosition);

        // The resume offer appears only for a fresh start beyond position 0, not when restoring
        // state; its action restarts from the captured path.
        if (startPosition > 0 && !fromState) {
            showSnackbar(
                    player.getView(),
                    StringIds.resumeMessage,
                    getString(StringIds.resumeAction),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (player != null) {
                                player.restart(path);
                            }
                        }
                    }
            );
        }

        if (RotationButton.isSupported(this)) {
            // A 90-degree rotation locks orientation, and 0 unlocks only if it was locked; other
            // angles, or events before setup or without a player, are ignored.
            RotationButton rb = new RotationButton(findViewById(ViewIds.rotateButton), this, new RotationButton.RotationListener() {
                @Override
                public void onRotationChanged(int degree) {
                    if (!started || player == null) return;
                    if (degree == Surface.ROTATION_0 && orientationLocked) {
                        player.unlockOrientation(0);
                        orientationLocked = false;
                    } else if (degree == Surface.ROTATION_90) {
                        player.lockOrientation();
                        orientationLocked = true;
                    }
                }
            });
            rb.setActive(true);
        }

        // Because onCreate runs before onResume, this is usually false here, and onResume binds
        // instead since started is now true.
        if (resumed) {
            bindPlayer();
        }

    }

    /**
     * Reads player once into a local; with no player the activity finishes instead of registering
     * media buttons and resuming.
     */
    private void bindPlayer() {
        WindowHelper.setStatusBarColor(this, Integer.MIN_VALUE);
        WindowHelper.setNavigationBarColor(this, Integer.MIN_VALUE);
        PlayerController p = player;
        if (p != null) {
            MediaButtonHandler.attach(p).register(this);
            p.resume();
        } else {
            finish();
        }
    }

    public void setKeepScreenOn(boolean on) {
        // Does nothing while finishing; otherwise adds or clears the keep-screen-on window flag.
        if (isFinishing()) return;
        Window w = getWindow();
        if (w != null) {
            if (on) w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            else w.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    public void showSnackbar(
            View v,
            int res,
            String label,
            View.OnClickListener click
    ) {
        // A null anchor view, such as when the player has no view, shows nothing.
        if (v == null) return;
        Snackbar.make(
                v,
                res,
                Snackbar.LENGTH_SHORT
        )
                .setAction(label,click)
                .show();

    }

    public void markStartTime() {
        if (pausedAt == -1) {
            pausedAt = System.currentTimeMillis();
        }
    }

    public void clearStartTime() {
        if (pausedAt != -1) pausedAt = -1;
    }

    @Override
    public void finish() {
        // The FinishEvent and the scale reset happen only when a player exists and is not playing
        // in the background.
        super.finish();
        if (player != null && !player.backgroundPlay) {
            EventBus.getDefault().post(new FinishEvent());
            scale = 1.0f;
        }
    }

    public void showToast(int resId) {
        ToastUtils.showMessage(resId);
    }

    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        if (player != null)
            player.onActivityResult(req, res, data);
    }

    @Override
    public void onBackPressed() {
        // The player may consume back first; otherwise the activity finishes.
        if (player != null && player.onBackPressed()) {
            // consumed
            return;
        }
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration cfg) {
        super.onConfigurationChanged(cfg);
        if (player != null)
            player.onConfigurationChanged(cfg);
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // Stored before handleIntent, which reads it; AppGlobals is initialised before
        // handleIntent because setupPlayer reads preferences through it.
        savedState = b;
        setContentView(LayoutIds.activityPlayer);
        AppGlobals.init(getApplicationContext());
        handleIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release happens only if setup started, and only when a player exists.
        if (!started) return;
        if (player != null)
            player.release();
    }

    @Override
    public boolean onKeyDown(int code, KeyEvent ev) {
        if (player != null && player.onKeyDown(code, ev))
            return true;
        return super.onKeyDown(code, ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before the started check, so handleIntent and onResume always see the current
        // state.
        resumed = false;
        if (!started) {

            return;
        }
        // When finishing, the requested orientation is reset to unspecified.
        if (isFinishing())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // Media-button handling is released and detached before playback pauses, and the start
        // time is cleared.
        MediaButtonHandler.release(this, player);
        MediaButtonHandler.detach(player);

        if (player != null)
            player.pause();

        clearStartTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marked before the started check; binding happens only after handleIntent has run.
        resumed = true;
        if (!started) return;
        bindPlayer();
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // Whatever the player writes here returns as the onCreate bundle that handleIntent checks.
        if (player != null)
            player.onSaveInstanceState(out);
    }


    /**
     * Called by handleIntent when a single URI arrives from a SEND, VIEW or EDIT intent, before
     * the player is built.
     */
    public abstract void playFromIntent();

    public abstract void seekTo(long startPosition);

    public abstract boolean renameItem(long duration, String m3uPath);

    public abstract boolean isLocked();

    public abstract void selectTrack(long recordId, int progress);

    public abstract String getMediaTitle();
}
