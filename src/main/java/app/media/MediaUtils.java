/*
 * Media helpers: a fixed set of file extensions used by isMediaFile, and a shuffle order for
 * playlist items. reindex writes a permutation of positions into each item's shuffleIndex, and
 * nextIndex steps through that order, wrapping at both ends and shuffling first if the list was
 * never indexed.
 */
package app.media;

import androidx.appcompat.view.menu.PlaylistItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import app.playback.ReleasableHandle;
import app.res.StringResolver;

public class MediaUtils {
    /**
     * Filled once in the static block; duplicate values collapse, so the set may hold fewer than
     * its 23 additions. isMediaFile lower-cases the input, so only entries without upper-case
     * letters can match.
     */
    private static Set<String> mediaExtensions = new HashSet<>();

    static {
        mediaExtensions.add(StringResolver.resolve("", ""));
        mediaExtensions.add(StringResolver.resolve("", ""));
        mediaExtensions.add(StringResolver.resolve("", ""));
        mediaExtensions.add(StringResolver.resolve("", ""));
        mediaExtensions.add(StringResolver.resolve("", ""));
        mediaExtensions.add(StringResolver.resolve("", ""));
        mediaExtensions.add(StringResolver.resolve("", ""));
        mediaExtensions.add(StringResolver.resolve("", ""));
        mediaExtensions.add(StringResolver.resolve("", ""));
        mediaExtensions.add(StringResolver.resolve("", ""));
        mediaExtensions.add(StringResolver.resolve("", ""));
        mediaExtensions.add(StringResolver.resolve("", ""));
        mediaExtensions.add(StringResolver.resolve("", ""));
        mediaExtensions.add(StringResolver.resolve("", ""));
        mediaExtensions.add(StringResolver.resolve("", ""));
        mediaExtensions.add(StringResolver.resolve("", ""));
        mediaExtensions.add(StringResolver.resolve("", ""));
        mediaExtensions.add(StringResolver.resolve("", ""));
        mediaExtensions.add(StringResolver.resolve("", ""));
        mediaExtensions.add(StringResolver.resolve("", ""));
        mediaExtensions.add(StringResolver.resolve("", ""));
        mediaExtensions.add(StringResolver.resolve("", ""));
        mediaExtensions.add(StringResolver.resolve("", ""));
    }

    /**
     * Builds the positions 0 to count-1, has ArrayUtils.permute reorder them, writes the i-th
     * result into the i-th item's shuffleIndex, and returns the value given to the first item.
     */
    public static int reindex(ArrayList<PlaylistItem> items) {
        int count = items.size();
        Integer[] origIndexes = new Integer[count];
        int index  = 0;
        for(; index < count; index++) {
            origIndexes[index] = index;
        }
        Integer[] args = ArrayUtils.permute(origIndexes);
        index = 0;
        Iterator<PlaylistItem> iterator;
        for(iterator = items.iterator(); iterator.hasNext(); index++) {
            iterator.next().shuffleIndex = args[index];
        }
        return args[0];
    }

    /**
     * Finds the item whose shuffleIndex equals currentIndex, moves by direction and wraps.
     * Example: shuffleIndex values [2, 0, 1], currentIndex 0, direction 1: found at position 1,
     * moves to 2, returns 1. If currentIndex is absent the scan ends at size, so direction 1 wraps
     * to the first item and -1 gives the last.
     */
    public static int nextIndex(ArrayList<PlaylistItem> array, int currentIndex, int direction) {
        int it = 0;
        if (!array.isEmpty() && array.get(0).shuffleIndex == -1) {
            reindex(array);
        }
        for (Iterator<PlaylistItem> iterator = array.iterator(); iterator.hasNext() && iterator.next().shuffleIndex != currentIndex; it++);
        int next = it + direction;
        if (next >= array.size()) {
            it = 0;
        } else if (next < 0) {
            it = array.size() - 1;
        } else {
            it = next;
        }
        currentIndex = array.get(it).shuffleIndex;
        // A negative shuffleIndex on the chosen item is reported as 0.
        if (currentIndex < 0) {
            return 0;
        }
        return currentIndex;
    }

    /**
     * Takes the text after the last '.', lower-cased with Locale.ENGLISH, so "clip.final.MKV" is
     * checked as "mkv"; null or a name without a dot returns false.
     */
    public static boolean isMediaFile(String fileName) {
        if (fileName == null) {
            return false;
        }
        int index = fileName.lastIndexOf('.');
        if (index >= 0) {
            return mediaExtensions.contains(fileName.substring(index + 1).toLowerCase(Locale.ENGLISH));
        }
        return false;
    }

    /**
     * finish runs before release when requested; release runs in every case.
     */
    public static void finishAndRelease(ReleasableHandle handle, String requiredName, boolean finish) {
        if (finish) {
            handle.finish();
        }
        handle.release();
    }
}
