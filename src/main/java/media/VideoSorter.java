/*
 * Groups videos by parent folder and sorts lists of media items either by last-modified date or by
 * name, using DateComparator and NameComparator. Both sort methods sort the passed list in place,
 * and both print and swallow any exception, so the caller gets no signal of failure. ScanRunnable
 * uses sortVideosOrdered to order each fresh scan.
 */
package media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.res.StringResolver;

public class VideoSorter {
    private static final Set<String> excludedNames = new HashSet<String>();

    static {
        excludedNames.add(StringResolver.resolve("", ""));
        excludedNames.add(StringResolver.resolve("", ""));
        excludedNames.add(StringResolver.resolve("", ""));
        excludedNames.add(StringResolver.resolve("", ""));
        excludedNames.add(StringResolver.resolve("", ""));
        excludedNames.add(StringResolver.resolve("", ""));
        excludedNames.add(StringResolver.resolve("", ""));
        excludedNames.add(StringResolver.resolve("", ""));
        excludedNames.add(StringResolver.resolve("", ""));
        excludedNames.add(StringResolver.resolve("", ""));
        excludedNames.add(StringResolver.resolve("", ""));
        excludedNames.add(StringResolver.resolve("", ""));
        excludedNames.add(StringResolver.resolve("", ""));
        excludedNames.add(StringResolver.resolve("", ""));
        excludedNames.add(StringResolver.resolve("", ""));
        excludedNames.add(StringResolver.resolve("", ""));
    }

    /**
     * Builds the groups in the order their folders first appear; for example, /a/x.mp4, /b/y.mp4
     * and /a/z.mp4 give a group /a holding x and z, then a group /b holding y. A null list gives
     * null, and each video needs a non-null file.
     */
    public static List<FolderGroup> groupByFolder(List<VideoItem> list) {
        if (list == null) {
            return null;
        }
        List<FolderGroup> folder = new ArrayList<>();
        for (VideoItem video : list) {
            boolean grouped = false;
            // Each folder gets only one group, so at most one group matches. The search is linear,
            // so grouping n videos into m folders takes about n times m comparisons.
            for (FolderGroup folderGroup : folder) {
                if (video.file.getParent().equals(folderGroup.folderPath)) {
                    folderGroup.videos.add(video);
                    // names holds full file paths, not bare file names.
                    folderGroup.names.add(video.getPath());
                    grouped = true;
                }
            }
            if (!grouped) {
                List<VideoItem> files = new ArrayList<>();
                files.add(video);
                List<String> names = new ArrayList<>();
                names.add(video.getPath());
                FolderGroup folderGroup = new FolderGroup();
                folderGroup.videos = files;
                folderGroup.folderPath = video.file.getParent();
                folderGroup.names = names;
                // The group's type is copied from the first video found in that folder.
                folderGroup.type = video.type;
                folder.add(folderGroup);
            }
        }
        return folder;
    }


    // sortBy: 1 = by last-modified date, 2 = by name
    public static void sortVideos(int sortBy, List<? extends MediaItem> result) {
        try {
            // A sortBy value other than 1 or 2 leaves the list unchanged.
            switch (sortBy) {
                case 1:
                    Collections.sort(result, new DateComparator());
                    break;
                case 2:
                    Collections.sort(result, new NameComparator());
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void sortVideosOrdered(int sortBy, List<? extends MediaItem> result, boolean descending) {
        try {
            switch (sortBy) {
                case 1:
                    // Descending order uses reversed(), which both comparators override to return
                    // Collections.reverseOrder. For dates, this puts the newest first and moves
                    // null or pathless items to the end.
                    Collections.sort(result, descending ? new DateComparator().reversed() : new DateComparator());
                    break;
                case 2:
                    Collections.sort(result, descending ? new NameComparator().reversed() : new NameComparator());
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
