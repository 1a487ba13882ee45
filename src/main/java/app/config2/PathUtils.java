/*
 * Passes straight through to FileDownloader's own utilities, so an id or temp path computed here
 * matches the one the download engine works with.
 */
package app.config2;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

/** The download engine's ids and paths: a task's id from its url and file path, its temp file. */
public class PathUtils {
    public static int generateId(String url, String path) {
        return FileDownloadUtils.generateId(url, path);
    }

    public static String getTempPath(String path) {
        return FileDownloadUtils.getTempPath(path);
    }
}
