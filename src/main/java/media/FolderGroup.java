/*
 * Represents a group of videos that share a parent folder. Its path is folderPath and its name is
 * the last segment of that path, so folderPath must be set before getName is called.
 */
package media;

import java.io.File;
import java.util.List;

public class FolderGroup implements MediaItem {
    public List<VideoItem> videos;
    public boolean selected;
    public List<String> names;
    public String folderPath;
    public int type;
    @Override
    public String getPath() {
        return folderPath;
    }

    @Override
    public CharSequence getName() {
        File f = new File(folderPath);
        return f.getName();
    }
}
