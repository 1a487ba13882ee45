/*
 * Read-only view of a selection within one TrackGroup, which TrackInfoUtil uses to mark which
 * tracks are selected.
 */
package app.player.selection;

import o0.Format;
import o0.TrackGroup;

public interface TrackInfo {
    TrackGroup getTrackGroup();
    Format getTrackFormat(int index);
    int getTrackSupport(int index);
    int getTrackIndex(int index);
    int length();
}
