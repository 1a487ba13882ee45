/*
 * Declares the operations a playback engine must supply (data source, prepare, start, pause, seek,
 * speed, tracks, release and more) and routes its events to at most one EventListener. Subclasses
 * report through the protected notify methods. Each notify method drops the event when no listener
 * is set. setEventListener replaces any earlier listener, and passing null silences events.
 */
package app.base;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Map;

import app.playback.ReleasableHandle;
import app.track.Track;

/** A media player engine; it reports what happens to one EventListener (the player screen). */
public abstract class BasePlayer {

    /** What a player reports: completion, info (what, extra), errors, video size, buffering end. */
    public interface EventListener {
        void onCompletion(BasePlayer player);

        void onInfo(BasePlayer player, int what, int extra);

        void onError(BasePlayer player, int what, int extra);

        void onVideoSizeChanged(BasePlayer player, int width, int height, int sarNum, int sarDen);

        void onBufferingEnd(BasePlayer player);
    }

    /**
     * A single slot, not a list: a second screen that sets itself evicts the first.
     */
    private EventListener eventListener;

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Every notify method passes this player as the first argument, so one listener shared by
     * several engines can tell which one reported.
     */
    protected void notifyCompletion() {
        if (eventListener != null) eventListener.onCompletion(this);
    }

    protected void notifyInfo(int what, int extra) {
        if (eventListener != null) eventListener.onInfo(this, what, extra);
    }

    protected void notifyError(int what, int extra) {
        if (eventListener != null) eventListener.onError(this, what, extra);
    }

    protected void notifyVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        if (eventListener != null) eventListener.onVideoSizeChanged(this, width, height, sarNum, sarDen);
    }

    protected void notifyBufferingEnd() {
        if (eventListener != null) eventListener.onBufferingEnd(this);
    }

    public abstract void addListener(ReleasableHandle.Callback callback, boolean first);

    public abstract boolean isPlaying();

    public abstract int getPlayerType();

    public abstract int getMediaType();

    public abstract float getPlaybackSpeed();

    public abstract Track[] getTracks();

    public abstract void stop();

    public abstract void seekTo(long position);

    public abstract void reset();

    public abstract void setVolume(float left, float right);

    public abstract void setLooping(boolean looping);

    public abstract int getAudioSessionId();

    public abstract void setAudioStreamType(int streamType);

    /**
     * There are two ways to hand over video output: a SurfaceHolder through setDisplay or a bare
     * Surface through setSurface.
     */
    public abstract void setDisplay(SurfaceHolder holder);

    public abstract void prepare(Context context);

    public abstract void start();

    public abstract void setDataSource(Context context, Uri uri, Map<String, String> headers);

    public abstract long getCurrentPosition();

    public abstract void setPlaybackSpeed(float speed);

    public abstract long getDuration();

    public abstract void pause();

    public abstract void release();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void setSurface(Surface surface);
}
