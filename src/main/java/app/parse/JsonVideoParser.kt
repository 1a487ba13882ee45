/*
 * Reads a JSON object embedded in the page and turns its video URLs into MediaItem objects. A URL
 * is kept only if a GET to it succeeds and a resolved response header holds a positive length. The
 * primary URL is tried first. Then alternative entries are tried if their quality beats the
 * primary one, or if nothing has been found yet; their direct URLs are probed in order, and at
 * most one URL per entry is added. Any exception ends parsing and returns what was collected up to
 * that point.
 */
package app.parse

import android.content.Context
import app.config2.AppConfig
import app.config2.DownloadUtils
import app.res.StringResolver
import app.net.HttpClient
import model.MediaItem
import okhttp3.Request
import org.json.JSONObject
import java.util.regex.Pattern

class JsonVideoParser: BaseParser() {
    /**
     * The list is built inside apply, so add and isEmpty refer to it; every Throwable is caught
     * and printed, so no exception reaches the caller.
     */
    fun parseJsonVideos(context: Context?, title: String?, fatherUrl: String, html: String): ArrayList<MediaItem>
    = ArrayList<MediaItem>().apply {
        try {
            // Only the first match's group 1 is parsed, and DOTALL lets the JSON span several
            // lines.
            val matcher = Pattern.compile(StringResolver.resolve(
                "",
                ""
            ), Pattern.DOTALL).matcher(html)
            if (matcher.find()) {
                val json = JSONObject(matcher.group(1))
                val videoUrl = json.optString(StringResolver.resolve("", ""))
                val cover = json.optString(StringResolver.resolve("", ""))
                val quality = MediaItem.parseQuality(json.optString(StringResolver.resolve("", "")))
                // The duration field is multiplied by 1000, and a missing field gives 0.
                val durationMs = json.optInt(StringResolver.resolve("", "")) * 1000
                if (videoUrl.isNotEmpty()) {
                    val request = Request.Builder()
                        .url(videoUrl)
                        .header(StringResolver.resolve("", ""), AppConfig.getDeskAgent(context))
                        .header(StringResolver.resolve("", ""), fatherUrl)
                        .get()
                        .build()
                    val response = HttpClient.getInstance().newCall(request).execute()
                    // The header value must parse as a Long. A missing header counts as 0 and the
                    // URL is skipped, while a non-numeric value throws NumberFormatException,
                    // which the outer catch turns into an early return.
                    if (response.isSuccessful) {
                        val v = response.header(StringResolver.resolve("", ""))
                        val len = v?.toLong() ?: 0L
                        if (len > 0) {
                            val info = DownloadUtils.newResumableInfo(videoUrl, fatherUrl, title, quality, durationMs, cover)
                            info.setFileSize(len)
                            info.setResumable(true)
                            info.setUserAgent(AppConfig.getDeskAgent(context))
                            add(info)
                        }
                    }
                    response.close()

                    // errorMessage is set when the primary URL gave nothing, but the alternatives
                    // below are still tried.
                    if (isEmpty()) {
                        errorMessage = StringResolver.resolve("", "")
                    }
                }
                val array = json.optJSONArray(StringResolver.resolve("", ""))
                if (array != null) {
                    for (i in 0 until array.length()) {
                        val item = array.optJSONObject(i).optJSONObject(StringResolver.resolve("", ""))
                        // isEmpty is checked again for each entry. With a primary quality of 480,
                        // an entry of 720 is probed, while an entry of 360 is probed only while no
                        // item has been added yet.
                        if (item != null && (item.optInt(StringResolver.resolve("", "")) > quality || isEmpty())) {
                            val array1 = item.optJSONArray(StringResolver.resolve("", ""))
                            if (array1 != null) {
                                for (j in 0 until array1.length()) {
                                    val directUrl = array1.optString(j)

                                    val request1 = Request.Builder()
                                        .url(directUrl)
                                        .header(StringResolver.resolve("", ""), AppConfig.getDeskAgent(context))
                                        .header(StringResolver.resolve("", ""), fatherUrl)
                                        .get()
                                        .build()
                                    val response1 = HttpClient.getInstance().newCall(request1).execute()
                                    if (response1.isSuccessful) {
                                        val v = response1.header(StringResolver.resolve("", ""))
                                        val len = v?.toLong() ?: 0L
                                        if (len > 0) {
                                            val info = DownloadUtils.newResumableInfo(
                                                directUrl, fatherUrl, title,
                                                item.optInt(StringResolver.resolve("", ""), 480), durationMs, cover
                                            )
                                            info.setFileSize(len)
                                            info.setResumable(true)
                                            info.setUserAgent(AppConfig.getDeskAgent(context))
                                            add(info)
                                            // Closed here because the break skips the close
                                            // further down.
                                            response1.close()
                                            break
                                        }
                                    }
                                    response1.close()
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
