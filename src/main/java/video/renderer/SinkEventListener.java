package video.renderer;

/** The listener that {@link VideoSink#setListener} takes; no caller reads a member of it. */
public interface SinkEventListener {
}
