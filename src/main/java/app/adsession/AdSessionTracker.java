/*
 * Holds one shared flag that starts false. setFullScreenShowing sets it, release clears it and
 * isShowing reads it.
 */
package app.adsession;

/** Whether a full-screen ad is on screen now. */
public class AdSessionTracker {
    private static final AdSessionTracker INSTANCE = new AdSessionTracker();
    private boolean showing;

    public static AdSessionTracker getInstance() {
        return INSTANCE;
    }

    public void setFullScreenShowing(boolean showing) {
        this.showing = showing;
    }

    public void release() {
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }
}
