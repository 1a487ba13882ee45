package download;

import com.liulishuo.filedownloader.FileDownloader;

/** The download engine over FileDownloader (smallest form, for the crash hook: release unbinds its service). */
public class DownloadEngine {
    private static final DownloadEngine INSTANCE = new DownloadEngine();

    public static DownloadEngine getInstance() {
        return INSTANCE;
    }

    public void release() {
        FileDownloader.getImpl().unBindService();
    }
}
