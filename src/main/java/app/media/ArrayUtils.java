/*
 * Two unrelated static helpers: a random reordering of an Integer array that leaves the input
 * untouched, and a test of the screen's smallest width.
 */
package app.media;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Array helpers. */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    /** A shuffled copy of the given values. */
    public static Integer[] permute(Integer[] values) {
        // The clone is shuffled, so the caller's array keeps its order; Arrays.asList writes
        // through to that clone.
        List<Integer> list = Arrays.asList(values.clone());
        Collections.shuffle(list);
        return list.toArray(new Integer[0]);
    }

    /** A wide (tablet) screen: its smallest side is 600dp or more. */
    public static boolean isLargeScreen(android.content.Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
