/*
 * Turns a search result page into MediaItems. It reads a title code and quality text from the
 * parsed HTML, takes a parameter from fatherUrl and posts it to a resolved URL. Each object in the
 * reply's JSON array becomes one MediaItem sharing the page's title, titleCode and siteType. Any
 * exception is printed, and whatever was collected is returned.
 */
package app.parse

import android.content.Context
import app.config2.DownloadUtils
import app.config2.RuleConfig
import model.MediaItem
import app.net.HttpClient
import app.res.StringResolver
import org.json.JSONObject
import okhttp3.Request
import okhttp3.FormBody
import org.jsoup.Jsoup

class SearchResultParser : BaseParser() {

    // 解析搜索结果并返回媒体项列表
    fun parseSearchResults(context: Context?, title: String?, fatherUrl: String, html: String): ArrayList<MediaItem> {
        val mediaItems = ArrayList<MediaItem>()

        try {
            val doc = Jsoup.parse(html)
            val titleCode = queryText(context, doc, StringResolver.resolve("", ""))

            // A null query result throws here and, through the catch, yields an empty list.
            val qualityQuery = queryText(context, doc, StringResolver.resolve("", ""))!!
            // This falls back to 0 when the page has no quality text.
            val siteType = if (qualityQuery.isNotEmpty()) parseQualityCode(qualityQuery) else 0

            // 从父地址中匹配参数值
            val regex = Regex(StringResolver.resolve("", ""))
            // With no match this throws and the result is an empty list; otherwise the match loses
            // its first and last characters before being posted, so a 5-character match sends its
            // middle 3.
            val code = regex.find(fatherUrl)!!.value

            // 构建请求
            val headers = FormBody.Builder()
                .add(
                    StringResolver.resolve("", ""),
                    code.substring(1, code.length - 1)
                )
                .build()

            // This is a POST carrying that single form field, with one header set to the mobile
            // user agent and one to fatherUrl.
            val request = Request.Builder()
                .url( StringResolver.resolve("", "") )
                .post(headers)
                .addHeader(StringResolver.resolve("", ""), RuleConfig.getMobileUserAgent(context))
                .addHeader(StringResolver.resolve("", ""), fatherUrl)
                .build()

            // 发送请求并处理响应
            val response = HttpClient.getClient().newCall(request).execute()
            if (response.isSuccessful) {
                // A null body becomes an empty string, which JSONObject rejects, sending control
                // to the catch.
                val json = response.body?.string() ?: ""
                val jsonArray =
                    JSONObject(json).getJSONArray(StringResolver.resolve("", ""))

                for (i in 0 until jsonArray.length()) {
                    val item = jsonArray.getJSONObject(i)

                    // getString throws on a missing field, which ends the loop but keeps the items
                    // already added.
                    val mediaItem = DownloadUtils.newResumableInfo(
                        item.getString(StringResolver.resolve("", "")),
                        fatherUrl,                                       // 父地址
                        title,                                           // 媒体标题
                        MediaItem.parseQuality(item.getString(StringResolver.resolve("", ""))),
                        siteType,
                        titleCode
                    )
                    mediaItem.userAgent = RuleConfig.getMobileUserAgent(context)

                    mediaItems.add(mediaItem)
                }
            }

            // The response is closed whether or not the request succeeded.
            response.close()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return mediaItems
    }



}
