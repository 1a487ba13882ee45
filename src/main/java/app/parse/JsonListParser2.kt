/*
 * Scans text for a start marker, then captures the next top-level JSON array by counting brackets.
 * Items whose name occurs in fatherUrl and that carry a matching request URL are fetched, and each
 * entry of the fetched JSON array becomes a MediaItem. Parsing stops at the first successful
 * fetch. If the marker is missing or any step throws, the items gathered so far are returned.
 */
package app.parse

import android.content.Context
import android.text.TextUtils
import app.config2.DownloadUtils
import app.config2.RuleConfig
import model.MediaItem
import app.net.HttpClient
import app.res.StringResolver
import org.json.JSONArray
import okhttp3.Request

class JsonListParser2 {

    // 将 JSON 列表解析为 MediaItem 列表
    fun parseJsonItems(context: Context?, fatherUrl: String, html: String): ArrayList<MediaItem> {
        val datas = ArrayList<MediaItem>()

        try {
            // This is true once a marker has been consumed, so the marker search is skipped until
            // an empty array resets it.
            var isStrStartTag = false
            var bracketDepth = 0
            var startTagIndex = 0
            var index = 0

            // 遍历文本内容
            while (index < html.length) {
                // 查找起始标记并跳过它，找不到则结束
                if (bracketDepth == 0 && !isStrStartTag) {
                    val strStartTagIndex = html.indexOf(StringResolver.resolve("", ""), index)
                    if (strStartTagIndex < 0) return datas
                    // Scanning resumes 13 characters past where the marker starts, and the
                    // character there is checked in this same pass.
                    index = strStartTagIndex + 13
                    isStrStartTag = true
                }

                // For example, for "[[1],[2]]" depth runs 1,2,1,2,1,0, startTagIndex stays on the
                // first '[', and the whole outer array is parsed at the last ']'.
                if (html[index] == '[') {
                    bracketDepth++
                    if (bracketDepth == 1) {
                        startTagIndex = index
                    }
                } else if (html[index] == ']') {
                    bracketDepth--
                    if (bracketDepth == 0) {
                        val jsonStr = html.substring(startTagIndex, index + 1)
                        val jsonArray = JSONArray(jsonStr)

                        // If every item is skipped, isStrStartTag stays true, so the scan moves on
                        // to the next '[' without looking for another marker.
                        if (jsonArray.length() > 0) {
                            for (i in 0 until jsonArray.length()) {
                                val dataJson = jsonArray.getJSONObject(i)

                                // 解析字段
                                val name = dataJson.optString(StringResolver.resolve("", ""))
                                var requestUrl = ""

                                // Only an array under this key yields a request URL; any other
                                // type leaves it empty.
                                val titleObj = dataJson.opt(StringResolver.resolve("", ""))
                                if (titleObj is JSONArray) {
                                    val jArray = dataJson.getJSONArray(StringResolver.resolve("", ""))

                                    for (j in 0 until jArray.length()) {
                                        val jTitle = jArray.getJSONObject(j)
                                        val titleKey = jTitle.optString(StringResolver.resolve("", ""))
                                        val titleValue = jTitle.optString(StringResolver.resolve("", ""))

                                        // Entries with another key are ignored, and if several
                                        // match, the last one wins.
                                        if (titleKey != StringResolver.resolve("", "")) continue
                                        requestUrl = titleValue
                                    }
                                }

                                // An item is skipped unless it has a request URL and a non-empty
                                // name that fatherUrl contains.
                                if (requestUrl.isEmpty() || name.isEmpty() || !fatherUrl.contains(name)) continue

                                val title = dataJson.optString(StringResolver.resolve("", ""))
                                val picUrl = dataJson.optString(StringResolver.resolve("", ""))

                                var ddd = 0
                                try {
                                    // The value is scaled by 1000, so 90 becomes 90000, and a
                                    // missing object or field leaves it at 0.
                                    ddd = dataJson.getJSONObject(StringResolver.resolve("", ""))
                                        .getInt(StringResolver.resolve("", "")) * 1000
                                } catch (ex:Exception) {
                                    // 字段缺失时保持为 0
                                }

                                val request = Request.Builder()
                                    .url(requestUrl)
                                    .addHeader(StringResolver.resolve("", ""), RuleConfig.getMobileUserAgent(context))
                                    .addHeader(StringResolver.resolve("", ""), fatherUrl)
                                    .build()

                                // This is a blocking call, made once per qualifying item in array
                                // order.
                                val response = HttpClient.getClient().newCall(request).execute()
                                if (response.isSuccessful) {
                                    val json = response.body?.string()
                                    val jsonArray = JSONArray(json)
                                    for (j in 0 until jsonArray.length()) {
                                        val item = jsonArray.getJSONObject(j)
                                        val videoUrl = item.optString(StringResolver.resolve("", ""))
                                        val key = item.optString(StringResolver.resolve("", ""))
                                        // Entries without a video URL are skipped, and every other
                                        // entry becomes one MediaItem.
                                        if(TextUtils.isEmpty(videoUrl)) continue
                                        val mediaItem = DownloadUtils.newResumableInfo(
                                            videoUrl,
                                            fatherUrl,
                                            title,
                                            MediaItem.parseQuality(key),
                                            ddd,
                                            picUrl,
                                        )
                                        mediaItem.userAgent = RuleConfig.getMobileUserAgent(context)
                                        datas.add(mediaItem)
                                    }
                                    response.close()
                                    // The first successful fetch ends parsing, so later items and
                                    // arrays are never read.
                                    return datas
                                }
                                // A failed response is closed and the next item is tried.
                                response.close()
                            }
                        } else {
                            // 空列表时重新查找起始标记
                            isStrStartTag = false
                        }
                    }
                }
                index++
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return datas
    }
}
