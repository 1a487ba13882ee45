/*
 * Declares two end-of-playback steps for implementers, plus a nested listener that is handed the
 * player that completed.
 */
package app.playback;

import app.base.BasePlayer;

/** Something that is finished and released when playback ends; Callback hears a player's completion. */
public interface ReleasableHandle {
    void finish();

    void release();

    interface Callback {
        void onCompletion(BasePlayer player);
    }
}
