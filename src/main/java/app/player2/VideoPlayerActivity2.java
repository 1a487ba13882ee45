/*
 * Plays the video URI passed in the intent with ExoPlayer on a SurfaceView, starting
 * automatically, and lets the user save a copy or share it. A Handler runs a once-per-second loop
 * that refreshes the time labels and seek bar. The player listener starts that loop when playback
 * becomes ready and stops it at the end, showing a play button that rebuilds the source. Saving
 * runs on a worker thread and reports back through the Handler with message 1. onDestroy nulls the
 * Handler, which the listener and worker check before posting.
 */
package app.player2;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.media3.exoplayer.ExoPlayer;

import app.R;
import app.image.ImageLoader;
import app.res.StringResolver;
import app.util3.AndroidUtils;
import app.util3.FileUtils;
import app.util3.ProgressDialogHelper;
import app.util3.ToastUtils;

import java.io.File;
import java.util.Locale;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

import rating.PermissionHelper;

public class VideoPlayerActivity2 extends BaseActivity implements View.OnClickListener {

    private Uri mediaUri;
    private SurfaceView surfaceView;
    private ExoPlayer player;
    private TextView positionText, durationText;
    private SeekBar seekBar;
    /**
     * True only between the ready and ended states; user seeks are ignored while it is false,
     * since the duration may not be known yet.
     */
    private boolean isReady;
    private View downloadButton;
    private String fileName;
    private View playButton;
    /**
     * Set in onPause only if the video was actually playing, so onResume does not start a video
     * the user had stopped.
     */
    private boolean wasPlayingBeforePause;
    private static final int MESSAGE_SHOW_PROGRESS = 5;
    private PlayerListener playerListener;

    private class PlayerListener implements Player.Listener {

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // 3: ready
            if (playbackState == 3) {
                // The handler is null once onDestroy has run, so no loop is started on a destroyed
                // activity.
                if( handler != null  ) {
                    isReady = true;
                    handler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 1000L);
                }
            }
            // 4: ended
            else if (playbackState == 4) {
                isReady = false;
                if( handler != null && handler.hasMessages(MESSAGE_SHOW_PROGRESS) )
                    handler.removeMessages(MESSAGE_SHOW_PROGRESS);
                // With the loop stopped, the labels are finalised here: the position shows the
                // full duration and the bar is filled.
                positionText.setText(formatTime(player.getDuration()));
                seekBar.setProgress(100);
                playButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            // A zero dimension is skipped because the scaling below divides by width and height.
            if( videoSize.width!=0 && videoSize.height!=0) {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int sWidth, sHeight = 0;
                sWidth = displayMetrics.widthPixels;

                int w = videoSize.width;
                int h = videoSize.height;

                // Fits the video to the screen width first: a 1920x1080 video on a 1080-wide
                // screen gives 1080*1080/1920 = 607 high. If that is not shorter than the screen,
                // the height is fitted instead: a 720x1920 video on a 1080x2280 screen gets
                // 2280*720/1920 = 855 wide.
                sHeight = sWidth * h / w;

                if (sHeight < displayMetrics.heightPixels) {
                    surfaceView.getHolder().setFixedSize(displayMetrics.widthPixels, sHeight);
                } else {
                    surfaceView.getHolder().setFixedSize(displayMetrics.heightPixels * w / h, displayMetrics.heightPixels);
                }
            }
        }
    }


    private String formatTime(long millis){
        // Truncates to whole seconds and keeps minutes modulo 60, so hours are dropped: 3,725,000
        // ms gives 2 minutes 5 seconds.
        int totalSeconds = (int)(millis/1_000);
        int seconds = totalSeconds%60;
        int minutes = totalSeconds/60%60;
        return String.format(Locale.ENGLISH, StringResolver.resolve("", ""),
                                    minutes, seconds);
    }

    /**
     * Runs on the worker thread from startDownload, copying the media into a file in the storage
     * directory, named by the intent's file name.
     */
    private void downloadFile() {
        Uri fileUri = mediaUri;
        File dirFile = new File(FileUtils.getStorageDirectory(this));
        File file = new File(dirFile, fileName);
        AndroidUtils.copyUriToFile(this, fileUri, file);
        // Reading the field once into a local keeps the null check and the send on the same
        // object, even if onDestroy clears the field meanwhile.
        Handler currentHandler = handler;
        if (currentHandler != null) {
            currentHandler.sendEmptyMessage(1);
        }
    }


    public void setupViews() {
        fileName = getIntent().getStringExtra(StringResolver.resolve("", ""));
        downloadButton = findViewById(R.id.download_button);
        downloadButton.setOnClickListener(this);
        findViewById(R.id.share_button).setOnClickListener(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void startDownload() {
        new Thread(() -> downloadFile(), StringResolver.resolve("", "")).start();
    }


    public void showMessage(int messageResId) {
        ToastUtils.showToast(this, getString(messageResId), Toast.LENGTH_SHORT);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.download_button) {
            PermissionHelper.checkAndRequestPermissions(this, this::startDownload);
        } else if( view.getId() == R.id.share_button){
            AndroidUtils.shareFileWithMimeType(this, StringResolver.resolve("", ""), mediaUri);
        }else if( view.getId() == R.id.play_button) {
            // Reached after playback ended. The source is rebuilt and prepared, and because
            // playWhenReady is still true, playback restarts; the listener's ready callback then
            // restarts the progress loop.
            DefaultDataSource.Factory dataSource = new DefaultDataSource.Factory(this);
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSource).createMediaSource(MediaItem.fromUri(mediaUri));
            // Set the media source to be played.
            player.setMediaSource(mediaSource);
            // Link the player to the surface view.
            player.setVideoSurfaceView(surfaceView);
            // Prepare the player. Start loading the source.
            player.prepare();

            playButton.setVisibility(View.GONE);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        // Without a URI there is nothing to play, so the activity finishes before any view or
        // player is set up; the null check on player in onDestroy covers this path.
        mediaUri = getIntent().getParcelableExtra(StringResolver.resolve("", ""));
        if (mediaUri == null) {
            finish();
            return;
        }
        edgeToEdge(findViewById(R.id.content_layout));

        playButton = findViewById(R.id.play_button);
        playButton.setOnClickListener(this);
        positionText = findViewById(R.id.position_text);
        durationText = findViewById(R.id.duration_text);
        seekBar = findViewById(R.id.seek_bar);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        surfaceView = findViewById(R.id.surface_view);
        player = new ExoPlayer.Builder(this).build();
        playerListener = new PlayerListener(); // Create a new listener instance
        player.addListener(playerListener);


        // Create a data source factory.
        DefaultDataSource.Factory dataSource = new DefaultDataSource.Factory(this);
        // Create a media source using the media's URI.
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSource).createMediaSource(MediaItem.fromUri(mediaUri));
        // Set the media source to be played.
        player.setMediaSource(mediaSource);

        // Link the player to the surface view.
        player.setVideoSurfaceView(surfaceView);

        // Prepare the player. Start loading the source.
        player.prepare();
        player.setPlayWhenReady(true);

        setupViews();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if( fromUser && VideoPlayerActivity2.this.isReady){
                    // Progress is a percentage of the duration: 40 on a 250,000 ms video seeks to
                    // 100,000 ms. The long duration keeps the product in long arithmetic.
                    player.seekTo(progress * player.getDuration()/100L);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        ImageLoader.getInstance(this).clear();
        super.onDestroy();
        // Dropping pending ticks and nulling the field stops the loop and tells the listener and
        // the download thread not to post.
        if( handler!=null) {
            if (handler.hasMessages(MESSAGE_SHOW_PROGRESS)) {
                handler.removeMessages(MESSAGE_SHOW_PROGRESS);
            }
            handler = null;
        }
        if (player != null) {
            player.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the player; every item is reported as handled.
        if ( item.getItemId() == android.R.id.home )
            finish();
        return true;
    }

    /**
     * Created during construction on the main thread, so it handles messages on the main looper
     * and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch( msg.what ) {
                case 1:
                    // Download finished: hide the progress dialog, show an ad, then confirm with a
                    // toast.
                    ProgressDialogHelper.hideProgressSafely(VideoPlayerActivity2.this);
                    VideoPlayerActivity2.this.showAd();
                    VideoPlayerActivity2.this.showMessage(R.string.file_saved);
                    break;
                case MESSAGE_SHOW_PROGRESS:
                    positionText.setText(formatTime(player.getCurrentPosition()));
                    durationText.setText(formatTime(player.getDuration()));
                    // Each tick schedules the next one a second later, until the messages are
                    // removed at the end or in onDestroy.
                    handler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 1000L);
                    // Position as a percentage of duration, computed in long: 30,000 ms of 120,000
                    // ms gives 25.
                    seekBar.setProgress((int)( (1L*player.getCurrentPosition()*100)/player.getDuration()));
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Pause the player when the activity is paused
        try{
            if (player != null && player.isPlaying()) {
                player.setPlayWhenReady(false);
                wasPlayingBeforePause = true;
            }
        }catch (Exception excp){
            excp.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume the player if it was playing before pause
        if (wasPlayingBeforePause) {
            try{
                player.setPlayWhenReady(true);
            }catch (Exception excp){
                excp.printStackTrace();
            }
        }
        // Cleared so that a later pause decides afresh whether to resume.
        wasPlayingBeforePause = false; // reset flag
    }
}
