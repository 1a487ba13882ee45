package app.player.selection;

import D0.TrackGroupArray;

import G0.d_2;

import androidx.media3.exoplayer.R0_2;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.u_2;

import o0.J_2;
import o0.b_2;

public abstract class BaseTrackSelector2 {

    /**
     * Notified when selection and availability information may have changed.
     */
    public interface InvalidationListener {

        /**
         * Called when renderer capabilities may have changed.
         */
        void onRendererCapabilitiesChanged(R0_2 renderer);

        /**
         * Called when selection and availability information may have changed.
         */
        void onInvalidate();
    }

    public boolean isSetParametersSupported() {
        return false;
    }


    /**
     * Initializes the track selector.
     *
     * @param listener          The {@link InvalidationListener} to notify when selections become invalid.
     * @param bandwidthMeter    The bandwidth meter returned by {@link #getBandwidthMeter()}.
     */
    public void init(InvalidationListener listener, d_2 bandwidthMeter) {
        this.listener = listener;
        this.bandwidthMeter = bandwidthMeter;
    }

    /**
     * Clears the listener and bandwidth meter set by {@link #init(InvalidationListener, d_2)}.
     */
    public void release() {
        listener = null;
        bandwidthMeter = null;
    }

    public RendererCapabilities.a_2 getRendererCapabilities() {
        return null;
    }

    /**
     * The default implementation is a no-op.
     */
    public void onAudioAttributesChanged(b_2 audioAttributes) {
        // Do nothing.
    }

    /**
     * Notifies the {@link InvalidationListener}, if any, that previous selections are invalid.
     */
    protected final void invalidate() {
        // Before init or after release, invalidation is dropped without notice.
        if (listener != null) {
            listener.onInvalidate();
        }
    }

    /**
     * Receives the info object of an earlier TrackSelectorResult.
     */
    public abstract void setInfo(Object info);

    public abstract TrackSelectorResult selectTracks(
            RendererCapabilities[] rendererCapabilities,
            TrackGroupArray trackGroups,
            D0.E_2.b_2 mediaPeriodId,
            J_2 params)
            throws u_2;

    /**
     * Set only by init and cleared only by release.
     */
    private d_2 bandwidthMeter;
    private InvalidationListener listener;

    /**
     * Returns the bandwidth meter passed to {@link #init(InvalidationListener, d_2)}.
     */
    protected final d_2 getBandwidthMeter() {
        return r0.a_2.i(bandwidthMeter);
    }

    protected final void notifyRendererCapabilitiesChanged(R0_2 renderer) {
        // Dropped without notice when no listener is set.
        if (listener != null) {
            listener.onRendererCapabilitiesChanged(renderer);
        }
    }
}
