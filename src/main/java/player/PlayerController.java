/*
 * Drives playback of a playlist on one ExoMediaPlayer and keeps the screen's controls in step with
 * it. Callers set options through the chained setters, then call prepare(), which binds the views
 * and starts the current item through open(). playItem() switches items, and onCompletion advances
 * to the next one. A 500 ms ticker on the main thread refreshes the seek bar and time labels, and
 * stops on error and on release. The percentage played goes to the activity whenever an item is
 * left, paused or released. After release() the engine is null, and the methods that check for it
 * do nothing.
 */
package player;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.view.menu.PlaylistItem;

import java.util.ArrayList;
import java.util.Locale;

import app.base.BasePlayer;
import app.media.ImmersiveModeController;
import app.media.MediaButtonHandler;
import app.player.ExoMediaPlayer;
import app.resourceids.ViewIds;
import app.viewer.BaseViewerActivity;

/**
 * The player of BaseViewerActivity: plays the playlist items one after another on an ExoMediaPlayer,
 * with play/pause, seek, previous/next, media buttons and rotation lock. It hands the play progress
 * of each item to the screen (selectTrack), the item that starts (seekTo) and a playback error
 * (renameItem).
 */
public class PlayerController implements MediaButtonHandler.ButtonListener, BasePlayer.EventListener, SurfaceHolder.Callback {
    /**
     * The seek step for the arrow and fast-forward/rewind keys, in milliseconds like every
     * position here (format() divides by 1000), so 10 seconds.
     */
    private static final int SEEK_STEP = 10_000;

    private final BaseViewerActivity activity;
    private final ImmersiveModeController immersive;
    /**
     * Posts to the main looper, so the ticker may touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Refreshes the controls and re-posts itself every 500 ms until removed. open() restarts it;
     * onError() and release() remove it.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, 500);
        }
    };
    public boolean backgroundPlay;
    private BasePlayer engine;
    private String title;
    private String uri;
    /**
     * -1 means no media id, in which case saveProgress sends nothing.
     */
    private long mediaId = -1;
    /**
     * onError sets failed and open() clears it. While it is set, resume() won't start playback and
     * onCompletion() won't advance.
     */
    private boolean fromIntent, autoPlay, controlsEnabled, failed;
    /**
     * displayMode 1 scales the video to fill the root; any other value fits it. startPosition is
     * the first item's start in ms, and index is the current playlist position.
     */
    private int displayMode, startPosition, index;
    private String m3uPath;
    /**
     * setPlaylist replaces this list as a whole and may pass null; playItem and onCompletion check
     * for that.
     */
    private ArrayList<PlaylistItem> playlist = new ArrayList<>();
    private View root, controls;
    private SurfaceView surface;
    private TextView titleView, positionView, durationView;
    private SeekBar seekBar;
    private View playButton;

    public PlayerController(BaseViewerActivity activity, ImmersiveModeController immersive) {
        this.activity = activity;
        this.immersive = immersive;
    }

    public PlayerController setTitle(String title) {
        this.title = title;
        return this;
    }

    public PlayerController setFromIntent(boolean fromIntent) {
        this.fromIntent = fromIntent;
        return this;
    }

    public PlayerController setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public PlayerController setControlsEnabled(boolean enabled) {
        this.controlsEnabled = enabled;
        return this;
    }

    public PlayerController setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        return this;
    }

    public PlayerController setStartPosition(int startPosition) {
        this.startPosition = startPosition;
        return this;
    }

    public PlayerController setPlaylist(String m3uPath, ArrayList<PlaylistItem> playlist, int index) {
        this.m3uPath = m3uPath;
        // Keeps the caller's list itself, not a copy.
        this.playlist = playlist;
        this.index = index;
        return this;
    }

    public PlayerController setMediaId(long mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    public PlayerController setUri(String uri) {
        this.uri = uri;
        return this;
    }

    public void setVisibilityListener(ImmersiveModeController.VisibilityListener listener) {
        immersive.setVisibilityListener(listener);
    }

    /** Finds the player's views and starts the current item. */
    public void prepare() {
        // The views must be found before open(), which writes the title and reads the surface.
        root = activity.findViewById(ViewIds.rootContainer);
        controls = activity.findViewById(ViewIds.playerControls);
        surface = activity.findViewById(ViewIds.playerSurface);
        titleView = activity.findViewById(ViewIds.playerTitle);
        positionView = activity.findViewById(ViewIds.playerPosition);
        durationView = activity.findViewById(ViewIds.playerDuration);
        seekBar = activity.findViewById(ViewIds.playerSeekBar);
        playButton = activity.findViewById(ViewIds.playPauseButton);
        // surfaceCreated and surfaceDestroyed attach and detach the engine's display as the
        // surface comes and goes.
        surface.getHolder().addCallback(this);
        playButton.setOnClickListener(v -> onPlayPause());
        activity.findViewById(ViewIds.nextButton).setOnClickListener(v -> onNext());
        activity.findViewById(ViewIds.previousButton).setOnClickListener(v -> onPrevious());
        root.setOnClickListener(v -> toggleControls());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek; setProgress calls from the ticker arrive with fromUser
                // false and are ignored.
                if (fromUser && engine != null) engine.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Disabled controls stay hidden, because toggleControls() does nothing when controls are
        // off.
        controls.setVisibility(controlsEnabled ? View.VISIBLE : View.GONE);
        engine = new ExoMediaPlayer(activity);
        // The listener must be set before open(), so the first item's completion and error
        // callbacks reach this object.
        engine.setEventListener(this);
        open(startPosition);
    }

    private void open(long position) {
        failed = false;
        // A null title falls back to the activity's media title.
        titleView.setText(title != null ? title : activity.getMediaTitle());
        engine.setDataSource(activity, Uri.parse(uri), null);
        engine.prepare(activity);
        // Seeks only for a positive start; 0 or less plays from the beginning.
        if (position > 0) engine.seekTo(position);
        // Without autoPlay, the item is prepared and left paused at its position.
        if (!autoPlay) engine.pause();
        // If the surface is not ready yet, surfaceCreated() attaches it later.
        if (surface.getHolder().getSurface() != null && surface.getHolder().getSurface().isValid()) {
            engine.setDisplay(surface.getHolder());
        }
        // Tells the screen which item now plays, then marks the start time.
        activity.seekTo(mediaId);
        activity.markStartTime();
        // Removing before posting keeps exactly one ticker running when open() runs again for the
        // next item.
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    /** Plays the playlist item at the index, after saving the progress of the current one. */
    private void playItem(int newIndex) {
        // With no playlist or an out-of-range index, nothing happens, so onNext at the last item
        // and onPrevious at the first do nothing.
        if (playlist == null || newIndex < 0 || newIndex >= playlist.size()) return;
        // Must run before mediaId changes, so the percentage goes to the item being left.
        saveProgress();
        PlaylistItem item = playlist.get(newIndex);
        index = newIndex;
        title = item.title;
        uri = item.uri;
        mediaId = item.mediaId;
        // reset clears the old source before open() sets the new one.
        engine.reset();
        open(item.startPosition);
    }

    public int getIndex() {
        return index;
    }

    public long getPosition() {
        return engine == null ? 0 : engine.getCurrentPosition();
    }

    public boolean isPlaying() {
        return engine != null && engine.isPlaying();
    }

    private void saveProgress() {
        // Nothing is saved without an engine or a media id, or while the duration is 0 or less.
        if (engine == null || mediaId < 0) return;
        long duration = engine.getDuration();
        if (duration <= 0) return;
        // The percentage played, capped at 100: 30 000 ms of 120 000 ms gives 25.
        activity.selectTrack(mediaId, (int) Math.min(100, engine.getCurrentPosition() * 100 / duration));
    }

    private void updateProgress() {
        if (engine == null) return;
        // A negative duration is clamped to 0, so the seek bar's max is never negative.
        long duration = Math.max(0, engine.getDuration());
        long position = engine.getCurrentPosition();
        // The seek bar works in milliseconds, so a dragged progress value goes straight to
        // engine.seekTo.
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) position);
        positionView.setText(format(position));
        durationView.setText(format(duration));
        // The activated state marks the button as playing.
        playButton.setActivated(engine.isPlaying());
    }

    /**
     * Formats as m:ss with no hour field: 125 000 ms gives "2:05", and 3 725 000 ms gives "62:05".
     */
    private static String format(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }

    private void toggleControls() {
        if (!controlsEnabled) return;
        // The immersive controller's visibility decides which way both the system UI and the
        // controls flip.
        if (immersive.isUiVisible()) {
            immersive.hideUi(false);
            controls.setVisibility(View.GONE);
        } else {
            immersive.showUi(false);
            controls.setVisibility(View.VISIBLE);
        }
    }

    public View getView() {
        return root;
    }

    /** Plays the current item again from its start. */
    public void restart(String path) {
        if (engine == null) return;
        engine.seekTo(0);
        engine.start();
    }

    public void lockOrientation() {
        // Locks to the current orientation's family while still letting the sensor turn it 180
        // degrees.
        activity.setRequestedOrientation(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    public void unlockOrientation(int degree) {
        // Hands the orientation choice back to the system.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public void resume() {
        // Only autoplaying items start again on resume, and a failed item stays stopped.
        if (engine != null && autoPlay && !failed) engine.start();
    }

    public void pause() {
        // Saves progress before pausing, so leaving the screen records how far playback got.
        saveProgress();
        if (engine != null) engine.pause();
    }

    public void release() {
        // Stops the ticker first, then saves progress while the engine still answers, then drops
        // the engine so later calls see null.
        handler.removeCallbacks(ticker);
        if (engine != null) {
            saveProgress();
            engine.release();
            engine = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onConfigurationChanged(Configuration configuration) {
        if (engine == null) return;
        // Waits for the next layout after the change, because root's new size is not known yet;
        // the listener removes itself, so it runs once.
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                // Re-runs the fit or fill scaling with the video's own size.
                if (engine != null) onVideoSizeChanged(engine, engine.getVideoWidth(), engine.getVideoHeight(), 1, 1);
            }
        });
    }

    public boolean onKeyDown(int code, KeyEvent event) {
        if (engine == null) return false;
        switch (code) {
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                onPlayPause();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                // Clamped to the duration: at 115 000 of 120 000 ms, it seeks to 120 000.
                engine.seekTo(Math.min(engine.getDuration(), engine.getCurrentPosition() + SEEK_STEP));
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                // Clamped at 0: from 4 000 ms, it seeks to 0.
                engine.seekTo(Math.max(0, engine.getCurrentPosition() - SEEK_STEP));
                return true;
            default:
                return false;
        }
    }

    /** The screen reads the position back under the same key on a restart. */
    public void onSaveInstanceState(Bundle out) {
        out.putInt("", (int) getPosition());
    }

    @Override
    public void onNext() {
        playItem(index + 1);
    }

    @Override
    public void onPrevious() {
        playItem(index - 1);
    }

    @Override
    public void onPlayPause() {
        if (engine == null) return;
        // pause() also saves progress.
        if (engine.isPlaying()) pause();
        else engine.start();
        // Refreshes at once, so the button shows the new state without waiting for the ticker.
        updateProgress();
    }

    @Override
    public void onPlay() {
        if (engine != null) engine.start();
    }

    @Override
    public void onPause() {
        pause();
    }

    @Override
    public void onSingleClick() {
        onPlayPause();
    }

    /** The end of an item: its progress is full, and the next item plays. */
    @Override
    public void onCompletion(BasePlayer player) {
        // Acts only when the item did not fail and the position has reached a known duration, so a
        // completion callback that arrives before the end is ignored.
        if (failed || engine == null || engine.getDuration() <= 0 || engine.getCurrentPosition() < engine.getDuration()) return;
        // At the end, the saved percentage is 100.
        saveProgress();
        // After the last item, playback stays stopped.
        if (playlist != null && index + 1 < playlist.size()) playItem(index + 1);
    }

    @Override
    public void onInfo(BasePlayer player, int what, int extra) {
    }

    /** A file that won't play: the screen offers what it can (convert, or its options sheet). */
    @Override
    public void onError(BasePlayer player, int what, int extra) {
        // Sets failed so that resume and completion leave the item alone, and stops the ticker.
        failed = true;
        handler.removeCallbacks(ticker);
        activity.renameItem(mediaId, uri);
    }

    @Override
    public void onVideoSizeChanged(BasePlayer player, int width, int height, int sarNum, int sarDen) {
        // Skips until the video size is known and root has been laid out.
        if (width <= 0 || height <= 0 || root.getWidth() <= 0) return;
        int w = root.getWidth();
        int h = root.getHeight();
        boolean fill = displayMode == 1;
        // Fit uses the smaller ratio and fill the larger. With root 1080x1920 and a 1920x1080
        // video, fit scales by 0.5625 to 1080x607, and fill scales by about 1.778 to about
        // 3413x1920.
        float scale = fill ? Math.max(w / (float) width, h / (float) height) : Math.min(w / (float) width, h / (float) height);
        surface.getLayoutParams().width = (int) (width * scale);
        surface.getLayoutParams().height = (int) (height * scale);
        surface.requestLayout();
    }

    @Override
    public void onBufferingEnd(BasePlayer player) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (engine != null) engine.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the display so the engine stops drawing to the destroyed surface.
        if (engine != null) engine.setDisplay(null);
    }
}
