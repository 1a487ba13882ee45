package app.parse

import android.content.Context
import app.config2.DownloadUtils
import app.config2.RuleConfig
import model.MediaItem
import app.net.HttpClient
import app.res.StringResolver
import org.json.JSONObject
import z8.A_2
import z8.s_2

class SearchResultParser : BaseParser() {

    // 解析搜索结果并返回媒体项列表
    fun parseSearchResults(context: Context?, title: String?, fatherUrl: String, html: String): ArrayList<MediaItem> {
        val mediaItems = ArrayList<MediaItem>()

        try {
            val doc = W8.a_2.a(html)
            val titleCode = queryText(context, doc, StringResolver.resolve("", ""))

            val qualityQuery = queryText(context, doc, StringResolver.resolve("", ""))!!
            val siteType = if (qualityQuery.isNotEmpty()) parseQualityCode(qualityQuery) else 0

            // 从父地址中匹配参数值
            val regex = Regex(StringResolver.resolve("", ""))
            val code = regex.find(fatherUrl)!!.value

            // 构建请求
            val headers = s_2.a_2()
                .a(
                    StringResolver.resolve("", ""),
                    code.substring(1, code.length - 1)
                )
                .b()

            val request = A_2.a_2()
                .m( StringResolver.resolve("", "") )
                .i(headers)
                .a(StringResolver.resolve("", ""), RuleConfig.getMobileUserAgent(context))
                .a(StringResolver.resolve("", ""), fatherUrl)
                .b()

            // 发送请求并处理响应
            val response = HttpClient.instance().b(request).a()
            if (response.T()) {
                val json = response.a()?.x() ?: ""
                val jsonArray =
                    JSONObject(json).getJSONArray(StringResolver.resolve("", ""))

                for (i in 0 until jsonArray.length()) {
                    val item = jsonArray.getJSONObject(i)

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

            response.close()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return mediaItems
    }



}
