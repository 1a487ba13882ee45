/*
 * Defines a destination for decoded video. A sink is initialized with a source format, receives
 * stream offsets along with render and drop calls, and reports size changes, readiness and errors
 * to a Listener. Other methods cover surface wiring, playback control, effect lists, flushing and
 * release.
 */
package video.renderer;

import android.view.Surface;

import java.util.List;
import java.util.concurrent.Executor;

import androidx.media3.common.Effect;
import androidx.media3.common.Format;
import androidx.media3.common.VideoSize;

import androidx.media3.common.util.Size;

public interface VideoSink {

    /**
     * Pairs the underlying cause with the Format involved, so a handler can report which input the
     * failure concerns.
     */
    final class VideoSinkException extends Exception {
        public final Format format;

        public VideoSinkException(Throwable cause, Format format) {
            super(cause);
            this.format = format;
        }
    }

    interface Listener {

        /**
         * A listener that ignores every event, for use where a sink needs a listener but no
         * reactions are wanted.
         */
        Listener NO_OP_LISTENER =
                new Listener() {
                    @Override
                    public void onVideoSizeChanged(VideoSink videoSink, VideoSize videoSize) {}

                    @Override
                    public void onReady(VideoSink videoSink) {}

                    @Override
                    public void onError(VideoSink videoSink) {}
                };

        void onVideoSizeChanged(VideoSink videoSink, VideoSize videoSize);

        void onReady(VideoSink videoSink);

        void onError(VideoSink videoSink);
    }

    /**
     * Declared to throw VideoSinkException, which carries sourceFormat along with the cause.
     */
    void initialize(Format sourceFormat) throws VideoSinkException;
    boolean isInitialized();
    void setOutputSurface(Surface outputSurface, Size outputSurfaceSize);
    Surface getInputSurface();
    boolean isReady();
    boolean isEnded();
    void setStreamOffset(
            long bufferPresentationTimeUs, long renderPositionOffsetUs);
    boolean hasPendingFrames();
    void signalEndOfStream();

    void play();
    void setPlaybackSpeed(float speed);
    void setVideoSinkListener(
            Listener listener, Executor executor);
    void setListener(SinkEventListener listener);
    void setStreamAllowed(boolean streamAllowed);
    void setTemporaryState(boolean shouldPreview);
    void registerInput(int inputIndex, Format format);

    void setEffects(List<Effect> videoEffectList);

    void stopRendering();
    void flush();

    void release();

    void render(long positionUs, long elapsedRealtimeUs);
    long dropBuffers(long positionUs, boolean isBufferLate);
    void clearState();
}
