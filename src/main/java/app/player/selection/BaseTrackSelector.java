/*
 * Maps a period's track groups onto renderers and hands the mapping to a subclass, which chooses
 * the actual selections. selectTracks asks each renderer, through findBestRendererIndex, how well
 * it supports each group. It assigns each group to one renderer or to an extra unassociated slot
 * and freezes the result in a MappedTrackInfo. The subclass's createTrackSelections receives that
 * mapping plus the raw support arrays. Its renderer configurations and selections are combined
 * with a TrackInfoUtil summary into a TrackSelectorResult whose info is the MappedTrackInfo, which
 * the caller may later pass back through setInfo.
 */
package app.player.selection;

import D0.TrackGroupArray;

import android.util.Pair;

import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.S0_2;
import androidx.media3.exoplayer.U0_2;
import androidx.media3.exoplayer.u_2;

import java.util.Arrays;

import o0.Format;
import o0.J_2;
import o0.N_2;
import o0.TrackGroup;

import r0.Util;

public abstract class BaseTrackSelector extends BaseTrackSelector2 {
    /**
     * Holds the value most recently passed to setInfo.
     */
    private MappedTrackInfo mappedTrackInfo;
    /**
     * Keeps the arrays it is given without copying them, indexed first by renderer, then by group
     * within that renderer, then by track.
     */
    public static final class MappedTrackInfo {
        private final int rendererCount;
        private final String[] rendererNames;
        private final int[] rendererTypes;
        private final TrackGroupArray[] trackGroups;
        private final int[][][] formatSupport;
        private final int[] mixedAdaptationSupport;
        private final TrackGroupArray unmappedTrackGroups;

        MappedTrackInfo(
                String[] rendererNames,
                int[] rendererTrackTypes,
                TrackGroupArray[] rendererTrackGroups,
                int[] mixedAdaptationSupports,
                int[][][] formatSupport,
                TrackGroupArray unmappedTrackGroups) {
            this.rendererNames = rendererNames;
            this.rendererTypes = rendererTrackTypes;
            this.trackGroups = rendererTrackGroups;
            this.formatSupport = formatSupport;
            this.mixedAdaptationSupport = mixedAdaptationSupports;
            this.unmappedTrackGroups = unmappedTrackGroups;
            // rendererCount comes from the track type array, so it excludes the unassociated slot
            // that selectTracks allocates.
            this.rendererCount = rendererTrackTypes.length;
        }

        /**
         * Collects the indices of tracks whose support level is 4, or also 3 when
         * includeCapabilitiesExceededTracks is true, packs them into a trimmed array and passes
         * them on. For example, levels {4, 3, 0} give [0] by default and [0, 1] with the flag.
         */
        public int getAdaptiveSupport(int rendererIndex, int groupIndex, boolean includeCapabilitiesExceededTracks) {
            int trackCount = trackGroups[rendererIndex].get(groupIndex).length;
            int[] adaptiveSupport = new int[trackCount];
            int supportedTracks = 0;
            for (int i = 0; i < trackCount; i++) {
                int trackSupport = getTrackSupportLevel(rendererIndex, groupIndex, i);
                if (trackSupport == 4 || (includeCapabilitiesExceededTracks && trackSupport == 3)) {
                    adaptiveSupport[supportedTracks++] = i;
                }
            }

            return getAdaptiveSupportForTracks(
                    rendererIndex, groupIndex, Arrays.copyOf(adaptiveSupport, supportedTracks));
        }

        public int getAdaptiveSupportForTracks(
                int rendererIndex, int groupIndex, int[] trackIndices) {
            int handledTrackCount = 0;
            // Starts at 16 and can only drop, because each track lowers it to the minimum with
            // S0_2.e of that track's stored support; an empty index array therefore returns 16.
            int adaptiveSupport = 16;
            String firstSampleMimeType = null;
            boolean hasDifferentSampleMimeTypes = false;
            for (int i = 0; i < trackIndices.length; i++) {
                int trackIndex = trackIndices[i];
                String sampleMimeType =
                        trackGroups[rendererIndex].get(groupIndex).getFormat(trackIndex).n;
                // The first track's MIME type is the reference. Any later mismatch, including null
                // against non-null, sets hasDifferentSampleMimeTypes.
                if (handledTrackCount++ == 0) {
                    firstSampleMimeType = sampleMimeType;
                } else {
                    hasDifferentSampleMimeTypes |= !Util.areEqual(firstSampleMimeType, sampleMimeType);
                }
                adaptiveSupport =
                        Math.min(adaptiveSupport, S0_2.e(formatSupport[rendererIndex][groupIndex][trackIndex]));
            }
            // Mixed MIME types cap the result further by the renderer's entry from
            // getMixedMimeTypeAdaptationSupports.
            return hasDifferentSampleMimeTypes
                    ? Math.min(adaptiveSupport, mixedAdaptationSupport[rendererIndex])
                    : adaptiveSupport;
        }

        public int getTrackSupport(int rendererIndex, int groupIndex, int trackIndex) {
            return formatSupport[rendererIndex][groupIndex][trackIndex];
        }

        public int getRendererCount() {
            return rendererCount;
        }

        public int getRendererType(int rendererIndex) {
            return rendererTypes[rendererIndex];
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }

        /**
         * Reduces the stored support value through S0_2.h. findBestRendererIndex and
         * getAdaptiveSupport compare these reduced levels, not the raw values.
         */
        public int getTrackSupportLevel(
                int rendererIndex, int groupIndex, int trackIndex) {
            return S0_2.h(getTrackSupport(rendererIndex, groupIndex, trackIndex));
        }

        public TrackGroupArray getUnmappedTrackGroups() {
            return unmappedTrackGroups;
        }
    }

    protected abstract Pair<U0_2[], ExoTrackSelection[]> createTrackSelections(MappedTrackInfo mappedTrackInfo, int[][][] rendererFormatSupports, int[] rendererMixedMimeTypeAdaptationSupports,
            D0.E_2.b_2 mediaPeriodId, J_2 params);

    /**
     * Casts without checking, so anything other than a MappedTrackInfo throws ClassCastException.
     */
    @Override
    public final void setInfo(Object trackInfo) {
         mappedTrackInfo = (MappedTrackInfo) trackInfo;
    }

    @Override
    public final TrackSelectorResult selectTracks(RendererCapabilities[] rendererCapabilities, TrackGroupArray trackGroups,
                                                  D0.E_2.b_2 mediaPeriodId,
                                                  J_2 params) throws u_2 {
        // Structures into which data will be written (indexed by [rendererIndex] unless stated otherwise).
        int[] rendererTrackGroupCounts = new int[rendererCapabilities.length + 1];
        // Every per-renderer array gets one more slot than there are renderers. Index
        // rendererCapabilities.length collects the groups that no renderer supports.
        int rendererCount = rendererCapabilities.length + 1;
        TrackGroup[][] rendererTrackGroups = new TrackGroup[rendererCount][];
        int[][][] rendererFormatSupports = new int[rendererCapabilities.length + 1][][];
        for (int i = 0; i < rendererCount; i++) {
            // Each renderer gets room for every group, since in the worst case all groups land on
            // it. Unused tail entries stay null and are trimmed later.
            rendererTrackGroups[i] = new TrackGroup[trackGroups.length];
            rendererFormatSupports[i] = new int[trackGroups.length][];
        }

        int[] mixedMimeTypeAdaptationSupports = getMixedMimeTypeAdaptationSupports(rendererCapabilities);

        // Populate the track groups.
        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            TrackGroup group = trackGroups.get(groupIndex);
             // Type 5 groups prefer a renderer that has no group yet when support ties.
             boolean preferUnassociatedRenderer =
                    group.type == 5;
            // Associate the group to a preferred renderer.
            int rendererIndex = findBestRendererIndex(rendererCapabilities, group, rendererTrackGroupCounts, preferUnassociatedRenderer);
            // Populate the associated track group.
            int[] rendererFormatSupport;
            // Unassociated groups get an all-zero support array instead of querying a renderer.
            if (rendererIndex == rendererCapabilities.length) {
                rendererFormatSupport = new int[group.length];
            } else {
                rendererFormatSupport = getFormatSupport(rendererCapabilities[rendererIndex], group);
            }
            // The renderer's current count is both the slot to write and, after the increment, the
            // next free one. For example, a renderer already holding 2 groups stores this one at
            // index 2 and its count becomes 3.
            int rendererGroupCount = rendererTrackGroupCounts[rendererIndex];
            rendererTrackGroups[rendererIndex][rendererGroupCount] = group;
            rendererFormatSupports[rendererIndex][rendererGroupCount] = rendererFormatSupport;
            rendererTrackGroupCounts[rendererIndex]++;
        }

        TrackGroupArray[] rendererTrackGroupArrays = new TrackGroupArray[rendererCapabilities.length];
        String[] rendererNames = new String[rendererCapabilities.length];
        int[] rendererTrackTypes = new int[rendererCapabilities.length];
        // Trims each renderer's arrays to the groups actually assigned. The unassociated slot of
        // rendererFormatSupports is left untrimmed and lies outside the renderer count that
        // MappedTrackInfo reports.
        for (int i = 0; i < rendererCapabilities.length; i++) {
            int rendererTrackGroupCount = rendererTrackGroupCounts[i];
            rendererTrackGroupArrays[i] =
                    new TrackGroupArray(Util.nullSafeArrayCopy(rendererTrackGroups[i], rendererTrackGroupCount));
            rendererFormatSupports[i] = Util.nullSafeArrayCopy(rendererFormatSupports[i], rendererTrackGroupCount);
            rendererNames[i] = rendererCapabilities[i].getName();
            rendererTrackTypes[i] = rendererCapabilities[i].k();
        }
        int unassociatedTrackGroupCount = rendererTrackGroupCounts[rendererCapabilities.length];
        TrackGroupArray unassociatedTrackGroupArray =
                new TrackGroupArray(
                        Util.nullSafeArrayCopy(rendererTrackGroups[rendererCapabilities.length],
                                unassociatedTrackGroupCount));
         MappedTrackInfo mappedTrackInfo = new MappedTrackInfo(rendererNames,rendererTrackTypes,rendererTrackGroupArrays,
                 mixedMimeTypeAdaptationSupports,rendererFormatSupports,unassociatedTrackGroupArray);
         // The subclass returns a pair of renderer configurations and selections, and
         // TrackSelectorResult asserts that the two arrays have the same length.
         Pair<U0_2[], ExoTrackSelection[]> result = createTrackSelections(mappedTrackInfo, rendererFormatSupports,mixedMimeTypeAdaptationSupports,mediaPeriodId, params);

        // Builds the per-group support and selection summary from the mapping and the chosen
        // selections.
        N_2 trackSelections = TrackInfoUtil.createTrackInfos(mappedTrackInfo, result.second);
        return new TrackSelectorResult(result.first, result.second,  trackSelections, mappedTrackInfo);
    }

    /**
     * Finds the renderer index to which the provided {@link TrackGroup} should be associated: the
     * renderer with the greatest level of format support, the earliest in the list on ties.
     *
     * <p>If {@code preferUnassociatedRenderer} is true, a renderer with no associated track groups
     * replaces an equally supporting choice that already has track groups.
     *
     * @param rendererCapabilities The renderer capabilities.
     * @param group The {@link TrackGroup} to associate with a renderer.
     * @param rendererTrackGroupCounts The number of {@link TrackGroup TrackGroups} already associated
     *     with each renderer.
     * @param preferUnassociatedRenderer Whether renderers without associated track groups win ties.
     * @return The index of the renderer to which the {@link TrackGroup} is associated, or
     *     {@code rendererCapabilities.length} if no renderer supports it.
     */
    private static int findBestRendererIndex(
            RendererCapabilities[] rendererCapabilities,
            TrackGroup group,
            int[] rendererTrackGroupCounts,
            boolean preferUnassociatedRenderer)
            throws u_2 {
        // These defaults mean no renderer has been chosen yet. A renderer must reach a level above
        // 0 to be picked, and bestIsUnassociated starting true keeps the tie rule off until one
        // is. For example, with preference on, renderer 0 at level 4 that already holds a group
        // wins first, and then empty renderer 1, also at level 4, replaces it. A later empty
        // renderer at level 4 does not replace it, because the current best is already
        // unassociated.
        int bestRendererIndex = rendererCapabilities.length;
        int bestFormatSupportLevel = 0;

        boolean bestIsUnassociated = true;

        for (int rendererIndex = 0; rendererIndex < rendererCapabilities.length; rendererIndex++) {
            RendererCapabilities rendererCapability = rendererCapabilities[rendererIndex];
            int bestSupportLevel = 0;
            for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                int supportLevel =
                        S0_2.h(rendererCapability.supportsFormat(group.getFormat(trackIndex)));

                // A renderer's level for the group is its best level for any single track in the
                // group.
                bestSupportLevel = Math.max(bestSupportLevel, supportLevel);
            }
            boolean rendererIsUnassociated = rendererTrackGroupCounts[rendererIndex] == 0;
            if (bestSupportLevel > bestFormatSupportLevel
                    || (bestSupportLevel == bestFormatSupportLevel
                    && preferUnassociatedRenderer
                    && !bestIsUnassociated
                    && rendererIsUnassociated)) {
                bestRendererIndex = rendererIndex;
                bestIsUnassociated = rendererIsUnassociated;
                bestFormatSupportLevel = bestSupportLevel;
            }
        }
        return bestRendererIndex;
    }

    /**
     * Returns the format support of a renderer for each track in a {@link TrackGroup}.
     *
     * @param renderer The renderer capabilities.
     * @param group The {@link TrackGroup}.
     * @return The format support value for each track in the group.
     */
    private static int[] getFormatSupport(RendererCapabilities renderer, TrackGroup group)
            throws u_2 {
        // Unlike the reduced level used for matching, this array keeps the raw supportsFormat
        // values.
        int[] trackFormatSupport = new int[group.length];
        for (int i = 0; i < group.length; i++) {
            Format format = group.getFormat(i);
            trackFormatSupport[i] =
                    renderer.supportsFormat(format);
        }
        return trackFormatSupport;
    }

 // Returns the mixed MIME type adaptation support of each renderer.
 private static int[] getMixedMimeTypeAdaptationSupports(RendererCapabilities[] renderers){
        // Holds one entry per renderer, taken from that renderer's y() value and indexed like
        // rendererCapabilities.
        final  int [] result=new int[renderers.length];
     for (int i = 0; i < renderers.length; i++) {
         result[i]=  renderers[i].y();
     }
     return result;
 }

}
