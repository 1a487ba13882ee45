/*
 * Orders media items by name, ignoring case through toLowerCase with the default locale, and
 * compares char values one by one. When one name is a prefix of the other, the shorter name sorts
 * first, so clip comes before clip2. Both items and their names must be non-null.
 */
package media;

import java.util.Collections;
import java.util.Comparator;

public class NameComparator implements Comparator<MediaItem> {
    @Override
    public int compare(MediaItem obj1, MediaItem obj2) {
        String name1 = obj1.getName().toString().toLowerCase();
        String name2 = obj2.getName().toString().toLowerCase();

        int smallest = Math.min(name1.length(), name2.length());
        int i = 0;
        while (i < smallest) {
            char c1 = name1.charAt(i);
            char c2 = name2.charAt(i);
            if (c1 != c2) {
                if (c1 < c2) {
                    return -1;
                } else {
                    return 1;
                }
            }
            i++;
        }

        return Integer.compare(name1.length(), name2.length());
    }

    @Override
    public Comparator<MediaItem> reversed() {
        return Collections.reverseOrder(this);
    }
}
