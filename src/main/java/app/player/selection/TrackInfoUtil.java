/*
 * Turns a MappedTrackInfo and per-renderer selections into an N_2 summary of every track group.
 * Renderer-associated groups come first, renderer by renderer, each with an adaptive flag,
 * per-track support levels and per-track selected flags. Groups that no renderer could take
 * follow, with zero support and nothing selected.
 */
package app.player.selection;

import D0.TrackGroupArray;

import java.util.Arrays;
import java.util.List;

import o0.N_2;
import o0.TrackGroup;

import z4.ImmutableList;

public final class TrackInfoUtil {
    public static N_2 createTrackInfos(
            BaseTrackSelector.MappedTrackInfo mappedTrackInfo, TrackInfo[] trackSelections) {
        // Each renderer's single selection becomes a one-element list and a null selection becomes
        // an empty list, so buildTrackInfos can treat both the same way.
        List<TrackInfo>[] trackSelectionLists = new List[trackSelections.length];
        for (int i = 0; i < trackSelections.length; i++) {
            TrackInfo trackInfo = trackSelections[i];
            trackSelectionLists[i] =
                    trackInfo != null ? ImmutableList.of(trackInfo) : ImmutableList.of();
        }
        return buildTrackInfos(mappedTrackInfo, trackSelectionLists);
    }

    public static N_2 buildTrackInfos(
            BaseTrackSelector.MappedTrackInfo mappedTrackInfo, List<? extends TrackInfo>[] trackInfoLists) {
        ImmutableList.Builder<N_2.a_2> trackGroupInfos = new ImmutableList.Builder<>();
        // trackInfoLists must have an entry for each renderer index below getRendererCount, or the
        // lookup below fails with an index error.
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            TrackGroupArray rendererTrackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
            List<? extends TrackInfo> trackInfos = trackInfoLists[rendererIndex];
            for (int trackGroupIndex = 0; trackGroupIndex < rendererTrackGroups.length; trackGroupIndex++) {
                TrackGroup trackGroup = rendererTrackGroups.get(trackGroupIndex);
                // Only tracks at support level 4 count toward adaptivity, because passing false
                // excludes the capabilities-exceeded tracks.
                boolean adaptiveSupported =
                        mappedTrackInfo.getAdaptiveSupport(rendererIndex, trackGroupIndex, false)
                                != 0;
                int[] support = new int[trackGroup.length];
                boolean[] trackSelected = new boolean[trackGroup.length];
                for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                    support[trackIndex] =
                            mappedTrackInfo.getTrackSupportLevel(rendererIndex, trackGroupIndex, trackIndex);
                    trackSelected[trackIndex] = false;
                    // A track is selected when any selection for the same group returns a
                    // getTrackIndex other than -1 for it. With an empty list, every track stays
                    // unselected.
                    for (int i = 0; i < trackInfos.size(); i++) {
                        TrackInfo trackInfo = trackInfos.get(i);
                        if (trackInfo.getTrackGroup().equals(trackGroup)
                                && trackInfo.getTrackIndex(trackIndex) != -1) {
                            trackSelected[trackIndex] = true;
                            break;
                        }
                    }
                }
                trackGroupInfos.add(
                        new N_2.a_2(

                                trackGroup,
                                 adaptiveSupported,
                                 support,
                                 trackSelected));
            }
        }
        TrackGroupArray unassociatedTrackGroups = mappedTrackInfo.getUnmappedTrackGroups();
        for (int i = 0; i < unassociatedTrackGroups.length; i++) {
            TrackGroup trackGroup = unassociatedTrackGroups.get(i);
            int[] support = new int[trackGroup.length];
            // Unassociated groups report support 0 for every track and adaptive false, and all
            // their tracks stay unselected because new boolean arrays start false.
            Arrays.fill(support, 0);
            boolean[] trackSelected = new boolean[trackGroup.length];
            trackGroupInfos.add(
                    new N_2.a_2(
                            trackGroup, false, support, trackSelected
                             ));
        }
        return new N_2(trackGroupInfos.build());
    }
}
