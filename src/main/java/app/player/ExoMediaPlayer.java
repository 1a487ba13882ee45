/*
 * Adapts an ExoPlayer to the BasePlayer interface. setDataSource only stores the URL. prepare
 * builds a fresh ExoPlayer, attaches the inner listener, plays a progressive source made from that
 * URL and reapplies the shared volume. The inner listener turns ExoPlayer state, error and size
 * events into BasePlayer notifications using MediaPlayer info and error codes. Calls must run in
 * the order setDataSource, prepare, then the controls, because prepare throws while a player
 * exists and only reset or release clears it.
 */
package app.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

import app.base.BasePlayer;
import app.playback.ReleasableHandle;
import app.track.Track;

public class ExoMediaPlayer extends BasePlayer {

    /**
     * Created in the constructor, attached to each new player in prepare, and set to null by
     * release.
     */
    private PlayerListener listener;
    /**
     * Null before prepare and after reset, and every control method checks it, returning 0 or
     * doing nothing when it is null.
     */
    private ExoPlayer player;
    private final Context context;
    private String url;
    private int videoHeight;
    private int videoWidth;
    /**
     * Static, so all instances share it. It starts at 1 and holds the last left volume set while a
     * player existed, and prepare reapplies it to each new player.
     */
    private static float volume=1.f;
    /**
     * Ordered callbacks with no duplicates. They are told of completion after the base class
     * notification.
     */
    private final LinkedList<ReleasableHandle.Callback> listeners=new LinkedList<>();

    /**
     * forwards player state changes to the base player's notifications
     */
    private class PlayerListener implements Player.Listener{

        /**
         * Set when a buffering state is reported and cleared on ready or ended, so the
         * buffering-end notice is sent once for each stretch of buffering.
         */
        private boolean buffering=false;

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // Handles the end of a buffering stretch before the general switch below. For example,
            // BUFFERING then READY sends a start notice, then notifyBufferingEnd and an end
            // notice.
            if(buffering){
                switch (playbackState){
                    case Player.STATE_BUFFERING:
                        break;
                    case Player.STATE_ENDED:
                        notifyInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END,player.getBufferedPercentage());
                        buffering=false;
                        break;
                    case Player.STATE_IDLE:
                        break;
                    case Player.STATE_READY:
                        notifyBufferingEnd();
                        notifyInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END,player.getBufferedPercentage());
                        buffering=false;
                        break;
                }
            }
            switch (playbackState){
                // Both ended and idle are reported as completion.
                case Player.STATE_ENDED:
                    notifyCompletion();
                    break;
                case Player.STATE_IDLE:
                    notifyCompletion();
                    break;
                case Player.STATE_BUFFERING:
                    notifyInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START,player.getBufferedPercentage());
                    buffering=true;
                    break;
                case Player.STATE_READY:
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            notifyError(MediaPlayer.MEDIA_ERROR_UNKNOWN,MediaPlayer.MEDIA_ERROR_UNKNOWN);
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            // Scales the width by the pixel aspect ratio. For example, 720 with a ratio of 1.5
            // gives 1080, and the int cast truncates any fraction.
            videoWidth=(int)(videoSize.width*videoSize.pixelWidthHeightRatio);
            videoHeight=videoSize.height;
            // The aspect arguments are 1,1 because the width has already been scaled.
            notifyVideoSizeChanged(videoWidth,videoHeight,1,1);
            int rotation=videoSize.unappliedRotationDegrees;
            // 10001: video rotation changed
            if(rotation>0)
                notifyInfo(10001,rotation);
        }
    }

    public ExoMediaPlayer(Context c){
        // Keeps the application context, but prepare builds the player from the context passed to
        // it.
        context=c.getApplicationContext();
        listener=new PlayerListener();
    }

    @Override
    public void addListener(ReleasableHandle.Callback mCallback, boolean first) {
        // Repeats are found by contains, which uses equals. With first set, the callback is put at
        // the head and is notified before the others.
        if(listeners.contains(mCallback)){
            return;
        }
        if(first){
            listeners.addFirst(mCallback);
        }else{
            listeners.add(mCallback);
        }
    }

    @Override
    protected void notifyCompletion() {
        super.notifyCompletion();
        // Loops over a copy, so a callback can change the list during notification without a
        // ConcurrentModificationException.
        for(ReleasableHandle.Callback callback:new ArrayList<>(listeners)){
            callback.onCompletion(this);
        }
    }

    /**
     * @return true while buffering or ready and actually playing
     */
    @Override
    public boolean isPlaying() {
        if(player==null)
            return false;
        // Only buffering and ready can count as playing. player.isPlaying also needs
        // playWhenReady.
        int state=player.getPlaybackState();
        if(state==Player.STATE_BUFFERING||state==Player.STATE_READY)
            return player.isPlaying();
        return false;
    }

    /**
     * get attached to player type
     *
     * @return type
     */
    @Override
    public int getPlayerType() {
        return 1;
    }

    /**
     * get media type currently attached
     *
     * @return media type
     */
    @Override
    public int getMediaType() {
        return 1;
    }

    /**
     * get playback speed
     *
     * @return speed, 0 without a player
     */
    @Override
    public float getPlaybackSpeed() {
        return player!=null?player.getPlaybackParameters().speed:0;
    }

    /**
     * get tracks in player
     *
     * @return tracks
     */
    @Override
    public Track[] getTracks() {
        return null;
    }

    /**
     * set uri source
     *
     * @param context  context
     * @param uri      uri object source
     */
    public void setDataSource(Context context, Uri uri) {
        // Only the string is kept, and prepare parses it back into a media item.
        url=uri.toString();
    }

    /**
     * Stops playback by releasing the player.
     */
    @Override
    public void stop() {
        if (player == null)
            return;
        // The field stays non-null after this, so prepare keeps throwing until reset or release
        // clears it.
        player.release();
    }

    @Override
    public void seekTo(long positionMs) {
        if (player == null)
            return;
        player.seekTo(positionMs);
    }

    @Override
    public void reset() {
        if (player != null) {
            player.release();
            //may not be used again
            player.removeListener(listener);
            player = null;
        }
        //resets
        url = null;
        // Sizes read 0 until the next onVideoSizeChanged from a new player.
        videoHeight = 0;
        videoWidth = 0;
    }

    @Override
    public void setVolume(float left, float right) {
        if (player == null)
            return;
        // The left value is used as the single ExoPlayer volume. The shared volume is stored only
        // when a player exists.
        player.setVolume(left);
        volume = left;
    }

    /**
     * not supported, does nothing
     * @param b ignored
     */
    @Override
    public void setLooping(boolean looping) {
    }

    /**
     * return audio session for manipulating audio
     *
     * @return always 0
     */
    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * set player audio stream type; not supported, does nothing
     *
     * @param mediaPlayerStreamMusic ignored
     */
    @Override
    public void setAudioStreamType(int mediaPlayerStreamMusic) {

    }

    /**
     * set the display surface
     *
     * @param holder a surface holder, or null to clear the surface
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
        // A null holder clears the video surface.
        if(holder==null){
            setSurface(null);
            return;
        }
        setSurface(holder.getSurface());
    }

    /**
     * Prepare file source and start playback
     * registers the {@link Player.Listener}
     *
     * @param context Context source
     */
    @Override
    public void prepare(Context context) {
        if (player != null)
            throw new IllegalStateException("can't prepare a prepared player");
        // Each prepare builds a new ExoPlayer, so settings made earlier, such as speed or surface,
        // do not carry over.
        player = new ExoPlayer.Builder(context).build();
        player.addListener(listener);
        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(url)));
        player.setMediaSource(mediaSource);
        player.prepare();
        // Playback begins as soon as the player is ready, so start is not needed after prepare.
        player.play();
        // Runs after the player exists, so the null check in setVolume passes and the shared
        // volume is applied.
        setVolume(volume, volume);
    }

    @Override
    public void start() {
        if (player == null)
            return;
        // start and pause only switch playWhenReady, so the prepared source and position are kept.
        player.setPlayWhenReady(true);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> map) {
        // The header map is ignored, and only the URI is stored.
        setDataSource(context, uri);
    }

    @Override
    public long getCurrentPosition() {
        if (player == null)
            return 0L;
        return player.getCurrentPosition();
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        if (player != null) {
            player.setPlaybackSpeed(speed);
        }
    }

    @Override
    public long getDuration() {
        if (player == null)
            return 0L;
        // Passes through ExoPlayer's value, which is C.TIME_UNSET while the duration is unknown.
        return player.getDuration();
    }

    @Override
    public void pause() {
        if (player == null)
            return;
        player.setPlayWhenReady(false);
    }

    /**
     * Resets the player and drops its listener
     */
    @Override
    public void release() {
        if (player != null) {
            // Does nothing without a player. Otherwise it resets and drops the listener.
            reset();
            listener = null;
        }
    }

    /**
     * get video width
     *
     * @return width
     */
    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * get video height
     *
     * @return height
     */
    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * set surface
     *
     * @param surface surface/texture used
     */
    @Override
    public void setSurface(Surface surface) {
        if (player!=null) {
            // Without a player, the surface is neither applied nor kept for later, so it must be
            // set again after prepare.
            player.setVideoSurface(surface);
        }
    }
}
