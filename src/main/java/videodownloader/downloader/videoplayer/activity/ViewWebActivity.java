/*
 * Adds nothing to HostActivity; it only gives that screen its own activity class.
 */
package videodownloader.downloader.videoplayer.activity;

public class ViewWebActivity extends HostActivity {
}
