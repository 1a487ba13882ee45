/*
 * Declares the callbacks a video renderer reports: decoder lifecycle, format and size changes,
 * dropped frames, first frame, codec errors and processing offsets. EventDispatcher delivers these
 * callbacks on a chosen Handler's thread. Each dispatch method captures its arguments on the
 * calling thread and posts a lambda, which calls the matching private notify method, which then
 * forwards to the listener. The dispatcher keeps a handler only when a listener exists, so with no
 * listener every dispatch does nothing and the notify methods can assume a non-null listener.
 */
package video.renderer;

import android.os.Handler;
import android.os.SystemClock;

import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.DecoderReuseEvaluation;

import androidx.media3.common.Format;
import androidx.media3.common.VideoSize;

import androidx.media3.common.util.Util;
import androidx.media3.common.util.Assertions;

public interface VideoRendererListener {

    void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);

    void onDecoderReleased(String decoderName);

    void onInputFormatChanged(Format format, DecoderReuseEvaluation decoderReuseEvaluation);

    void onDroppedFrames(int droppedFrameCount, long elapsedMs);

    void onEnabled(DecoderCounters counters);

    void onRenderedFirstFrame(Object output, long renderTimeMs);

    void onDisabled(DecoderCounters counters);

    void onVideoSizeChanged(VideoSize videoSize);

    void onCodecError(Exception codecError);

    void onFrameProcessingOffset(long totalProcessingOffsetUs, int frameCount);


    final class EventDispatcher {
        private final Handler handler;
        private final VideoRendererListener listener;

        public EventDispatcher(
                Handler handler, VideoRendererListener listener) {
            // checkNotNull throws when a listener is given without a handler; with a null listener
            // the handler is dropped, which turns every dispatch method into a no-op.
            this.handler = listener != null ? Assertions.checkNotNull(handler) : null;
            this.listener = listener;
        }

        public void dispatchRenderedFirstFrame(Object output) {
            if (handler != null) {
                // The timestamp is taken when the event is dispatched, not when the posted lambda
                // later runs on the handler thread.
                long renderTimeMs = SystemClock.elapsedRealtime();
                handler.post(() -> notifyRenderedFirstFrame(output, renderTimeMs));
            }
        }

        public void dispatchFrameProcessingOffset(long totalProcessingOffsetUs, int frameCount) {
            if (handler != null) {
                handler.post(() -> notifyFrameProcessingOffset(totalProcessingOffsetUs, frameCount));
            }
        }

        public void dispatchCodecError(Exception codecError) {
            if (handler != null) {
                handler.post(() -> notifyCodecError(codecError));
            }
        }

        public void dispatchVideoSizeChanged(VideoSize videoSize) {
            if (handler != null) {
                handler.post(() -> notifyVideoSizeChanged(videoSize));
            }
        }

        public void dispatchDecoderInitialized(
                String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            if (handler != null) {
                handler.post(
                        () -> notifyDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs));
            }
        }

        public void dispatchDecoderReleased(String decoderName) {
            if (handler != null) {
                handler.post(() -> notifyDecoderReleased(decoderName));
            }
        }

        public void dispatchDisabled(DecoderCounters decoderCounters) {
            // This runs before the null-handler check and runs again in notifyDisabled, so the
            // counters are brought up to date on both the dispatching thread and the handler
            // thread.
            decoderCounters.ensureUpdated();
            if (handler != null) {
                handler.post(
                        () -> {
                            notifyDisabled(decoderCounters);
                        });
            }
        }

        public void dispatchDroppedFrames(int droppedFrameCount, long elapsedMs) {
            if (handler != null) {
                handler.post(() -> notifyDroppedFrames(droppedFrameCount, elapsedMs));
            }
        }

        public void dispatchEnabled(DecoderCounters decoderCounters) {
            if (handler != null) {
                handler.post(() -> notifyEnabled(decoderCounters));
            }
        }

        public void dispatchInputFormatChanged(Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
            if (handler != null) {
                handler.post(() -> notifyInputFormatChanged(format, decoderReuseEvaluation));
            }
        }

        private void notifyDecoderInitialized(
                String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            // castNonNull performs no runtime check here; this method is reached only from a
            // posted lambda, and such a lambda exists only when handler, and therefore listener,
            // is non-null.
            Util.castNonNull(listener)
                    .onDecoderInitialized(
                            decoderName, initializedTimestampMs, initializationDurationMs);
        }

        private void notifyDecoderReleased(String decoderName) {
            Util.castNonNull(listener).onDecoderReleased(decoderName);
        }

        private void notifyInputFormatChanged(
                Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
            Util.castNonNull(listener).onInputFormatChanged(format, decoderReuseEvaluation);
        }

        private void notifyDroppedFrames(int droppedFrameCount, long elapsedMs) {
            Util.castNonNull(listener).onDroppedFrames(droppedFrameCount, elapsedMs);
        }

        private void notifyEnabled(DecoderCounters counters) {
            Util.castNonNull(listener).onEnabled(counters);
        }

        private void notifyDisabled(DecoderCounters counters) {
            // This repeats the update on the handler thread just before the listener reads the
            // counters.
            counters.ensureUpdated();
            Util.castNonNull(listener).onDisabled(counters);
        }

        private void notifyRenderedFirstFrame(Object output, long renderTimeMs) {
            Util.castNonNull(listener).onRenderedFirstFrame(output, renderTimeMs);
        }

        private void notifyVideoSizeChanged(VideoSize videoSize) {
            Util.castNonNull(listener).onVideoSizeChanged(videoSize);
        }

        private void notifyCodecError(Exception codecError) {
            Util.castNonNull(listener).onCodecError(codecError);
        }

        private void notifyFrameProcessingOffset(long totalProcessingOffsetUs, int frameCount) {
            Util.castNonNull(listener).onFrameProcessingOffset(totalProcessingOffsetUs, frameCount);
        }
    }
    
}
