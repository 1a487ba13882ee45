/*
 * Pairs a time with a byte count, so a speed can be derived from two samples.
 */
package app.traffic;

/** A download's byte count at a point in time (SpeedTracker). */
public class TrafficSample {
    private long timestamp, bytes;

    public TrafficSample(long timestamp, long bytes) {
        this.timestamp = timestamp;
        this.bytes = bytes;
    }

    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public long getBytes() { return bytes; }
    public void setBytes(long bytes) { this.bytes = bytes; }
    /**
     * setSize is a second setter for the bytes field, so both names overwrite one value.
     */
    public void setSize(long size) { this.bytes = size; }
}
