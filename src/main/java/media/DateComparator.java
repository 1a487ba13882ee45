/*
 * Orders media items by the last-modified time of the file at each item's path, oldest first. Null
 * items, and items without a path, are placed before all others.
 */
package media;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

public class DateComparator implements Comparator<MediaItem> {
    @Override
    public int compare(MediaItem o1, MediaItem o2) {
        //handle null values
        if (o1 == null && o2 == null)
            return 0;
        if (o1 == null)
            return -1;
        if (o2 == null)
            return 1;
        if (o1 == o2)
            return 0;
        if (o1.getPath() == null && o2.getPath() == null)
            return 0;
        if (o1.getPath() == null)
            return -1;
        if (o2.getPath() == null)
            return 1;
        if (o1.getPath() == o2.getPath())
            return 0;


        File f1 = new File(o1.getPath());
        File f2 = new File(o2.getPath());


        // File.lastModified returns 0 for a file that does not exist, so missing files sort as the
        // oldest. For example, times of 1000 and 2000 give -1, which puts the first item earlier.
        if(f1.lastModified() < f2.lastModified()) {
            return -1;
        } else if (f1.lastModified() > f2.lastModified()) {
            return 1;
        }
        return 0;
    }

    @Override
    public Comparator<MediaItem> reversed() {
        return Collections.reverseOrder(this);
    }
}
