/*
 * Holds one mutable delay value per download for the retry back-off.
 */
package app.util3;

/** Per-download retry back-off (AbstractDownloadTask): the last delay in seconds. */
public class Delays {
    public static class RetryDelay {
        private long delay;

        public long getDelay() { return delay; }
        public void setDelay(long delay) { this.delay = delay; }
    }
}
