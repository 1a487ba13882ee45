/*
 * Loads a download count and last address once from private preferences, then answers every getter
 * from those in-memory copies.
 */
package attribution

import android.content.Context

/**
 * What the analytics status reports of the app's use: how many downloads the user started and the
 * last one's address (kept in preferences; nothing in the app records them yet).
 */
object DownloadController {
    private var count = 0
    private var url = ""

    /**
     * Must run before the getters mean anything: until then count is 0, url is empty and isActive
     * is false. A stored null url becomes empty.
     */
    fun init(context: Context) {
        val prefs = context.getSharedPreferences("download_controller", Context.MODE_PRIVATE)
        count = prefs.getInt("count", 0)
        url = prefs.getString("url", "") ?: ""
    }

    fun getDownloadCount(): Int = count

    fun getDownloadUrl(): String = url

    fun isActive(): Boolean = count > 0
}
