/*
 * Describes one video file with its duration, dates, type and MediaStore details. getPath returns
 * null when file is null. getName returns title when one is set and otherwise the file's name, so
 * file must be non-null whenever title is null.
 */
package media;

import java.io.File;

public class VideoItem implements MediaItem {
    public long duration;
    public long modifiedDate;
    public File file;

    public int getType() {
        return type;
    }

    public int type;
    public Details info;
    public String title;

    public static class Details {
        public String displayName;
        public long dateAdded;
        public long id;

        public long size;
    }

    @Override
    public String getPath() {
        return file == null ? null : file.getAbsolutePath();
    }

    @Override
    public CharSequence getName() {
        return title == null ? file.getName() : title;
    }

}
