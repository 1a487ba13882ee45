/*
 * Keeps one process-wide list of videos in a static field. Readers get a fresh copy, or null when
 * nothing is cached, and setCachedVideos replaces the contents but ignores a null argument.
 */
package media;

import java.util.ArrayList;
import java.util.List;

public class VideoCache {
    private static List<VideoItem> cachedVideos = new ArrayList<>();

    public static List<VideoItem> getCachedVideos() {
        if (cachedVideos == null || cachedVideos.isEmpty())
            return null;
        ArrayList<VideoItem> list = new ArrayList<>();
        list.addAll(cachedVideos);
        return list;
    }

    public static void setCachedVideos(List<VideoItem> list) {
        if(cachedVideos == null || list == null)
            return;
        cachedVideos.clear();
        cachedVideos.addAll(list);
    }

    public static void removeCachedVideo(long size) {
        if(cachedVideos == null || cachedVideos.isEmpty())
            return;
        // Removes only the first item whose info.size equals size and then stops. Every cached
        // item needs a non-null info.
        for (int i = 0; i < cachedVideos.size(); ++i) {
            if (cachedVideos.get(i).info.size == size) {
                cachedVideos.remove(i);
                break;
            }
        }
    }
}
