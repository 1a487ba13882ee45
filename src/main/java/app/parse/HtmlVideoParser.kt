/*
 * Extracts downloadable video entries from a page's HTML and returns them as MediaItem objects.
 * parseHtmlVideos first sets the title, then repeatedly finds a marker and counts brackets to cut
 * out embedded JSON arrays, collecting items from them. An array whose first URL starts with the
 * path from extractTargetPath replaces whatever was collected before it. Only when no resumable
 * item came from those arrays does it brace-scan an anchored JSON object, which may give items
 * directly or an extra URL whose XML response is fetched and parsed for more entries. Finally
 * every item gets the same referer and mobile user agent.
 */
package app.parse

import android.content.Context
import app.config2.DownloadUtils
import app.config2.RuleConfig
import app.res.StringResolver
import app.net.HttpClient
import model.MediaItem
import okhttp3.Request
import java.io.IOException
import java.io.StringReader
import java.net.URLDecoder
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import kotlin.math.sqrt
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Element
import org.xml.sax.InputSource
import org.xml.sax.SAXException

class HtmlVideoParser {

    /**
     * Parses the captured group as a hexadecimal code unit, e.g. "0041" → 65 → 'A'; when the group
     * is not valid hex, the resolved prefix is put back before the raw text, so the input is kept
     * rather than dropped.
     */
    private fun unescapeUnicodeMatch(match: MatchResult): String = match.groupValues[1].let {
            try { it.toInt(16).toChar().toString() } catch (e: Exception) {
                StringResolver.resolve(
                "",
                ""
            ) + it
        }
    }

    /**
     * The pattern is compiled again on each call; every match is replaced through
     * unescapeUnicodeMatch, and text between matches is left unchanged.
     */
    fun unescapeUnicode(input: String): String {
        val unicodeRegex = Regex(StringResolver.resolve("", ""))
        return input.replace(unicodeRegex) { unescapeUnicodeMatch(it) }
    }

    /**
     * Returns the text that starts 15 characters after the first marker's position and ends before
     * the next occurrence of the second marker; when the marker is absent or found at index 0, the
     * resolved fallback is returned instead.
     */
    fun extractTargetPath(requestUrl: String): String {
        val start = requestUrl.indexOf(StringResolver.resolve("", ""))
        return if (start > 0) requestUrl.substring(start + 15, requestUrl.indexOf(StringResolver.resolve("", ""), start + 15))
        else StringResolver.resolve("", "")
    }

    /**
     * Nothing is caught here, so malformed JSON or XML and network failures reach the caller.
     * headerFound records whether the bracket scan produced a resumable item, maxQuality carries
     * the last quality label seen into later items, and appendUrl is filled only by the fallback
     * step.
     */
    @Throws(IOException::class, ParserConfigurationException::class, JSONException::class, SAXException::class)
    fun parseHtmlVideos(context: Context, title: String, fatherUrl: String, html: String, requestUrl: String): ArrayList<MediaItem> {
        val mediaItems = ArrayList<MediaItem>()
        val splitString = StringResolver.resolve("", "")
        var stackdepth = 0
        var startPos = 0
        var searchPos = 0
        var appendUrl = ""
        var headerFound = 0
        var maxQuality = ""
        val targetJsonArrayStr = extractTargetPath(requestUrl)
        // The first capture group of the resolved pattern, matched across line breaks, becomes the
        // title; without a match the caller's title is used, and in both cases escapes are then
        // expanded by unescapeUnicode.
        var realTitle = Regex(
            StringResolver.resolve(
                "",
                ""
            ), RegexOption.DOT_MATCHES_ALL).find(html)?.groupValues?.get(1) ?: title
        realTitle = unescapeUnicode(realTitle)
        // Bracket scan: at depth 0 the next marker is found and its last character counts as the
        // opening bracket, so depth starts at 1. Each further '[' or ']' changes depth, and when
        // it returns to 0 the text from startPos to searchPos is one complete array. For example,
        // with the marker's last character at index 9 and "[[1],2]" starting there, depth runs 1,
        // 2, 1, 0 and the substring covers indices 9 to 15.
        while (searchPos < html.length) {
            if (stackdepth == 0) {
                val targetStart = html.indexOf(splitString, searchPos)
                // The scan ends when no further marker exists, or when html runs out while depth
                // is still above 0.
                if (targetStart < 0) break
                startPos = targetStart+splitString.length-1
                searchPos = targetStart+splitString.length
                stackdepth++
            }
            if (html[searchPos]=='[') stackdepth++
            else if (html[searchPos]==']') stackdepth--
            searchPos++

            if (stackdepth==0) {
                val jsonArrayStr = html.substring(startPos, searchPos)
                val arr = JSONArray(jsonArrayStr)
                if (arr.length()>0) {
                    val jsonObj = arr.getJSONObject(0)
                    val lurl = jsonObj.optString(StringResolver.resolve("", ""))
                    // 如果该JSONArray存在，则清空前面已分析出的下载地址
                    if (lurl.startsWith(targetJsonArrayStr)) mediaItems.clear()
                }
                // 在没有获得该JSONArray之前，每次都要试试，以此实现简单的过滤机制
                if (mediaItems.isEmpty()) {
                    // Two shapes are handled. A one-object array that has the resolved key gives
                    // one item per matching list entry, each with a quality read from its URL and
                    // a shared size. Otherwise every object in the array is examined separately.
                    if (arr.length()==1 && arr.getJSONObject(0).has(StringResolver.resolve("", ""))) {
                        maxQuality = arr.getJSONObject(0).getString(StringResolver.resolve("", ""))
                        val subObj = arr.getJSONObject(0).getJSONObject(StringResolver.resolve("", ""))
                        val size = subObj.optInt(StringResolver.resolve("", ""))
                        val list = subObj.getJSONArray(StringResolver.resolve("", ""))
                        for (j in 0 until list.length()) {
                            if (list.getJSONObject(j).getString(StringResolver.resolve("", ""))==StringResolver.resolve("", "")) {
                                val rawUrl = list.getJSONObject(j).getString(StringResolver.resolve("", ""))
                                // The quality is the first capture group of the pattern applied to
                                // the URL, with "480" used when nothing matches.
                                val matcher = Regex(StringResolver.resolve("", "")).find(rawUrl)?.groupValues?.get(1) ?: "480"
                                val item = DownloadUtils.newResumableInfo(rawUrl, fatherUrl,
                                    realTitle, Integer.parseInt(matcher), size, maxQuality)
                                mediaItems.add(item)
                                headerFound = 1
                            }
                        }
                    } else {
                        // Each object overwrites maxQuality in turn, so each item added here
                        // carries the label of the object it came from.
                        for (i in 0 until arr.length()) {
                            maxQuality = arr.getJSONObject(i).optString(StringResolver.resolve("", ""))
                            if (arr.getJSONObject(i).has(StringResolver.resolve("", ""))) {
                                val list = arr.getJSONObject(i).getJSONObject(StringResolver.resolve("", ""))
                                    .getJSONArray(StringResolver.resolve("", ""))
                                // Keeps the entry with the highest quality value, where -1 means
                                // no entry matched; on ties the first entry wins, so for qualities
                                // 360, 720, 720 the first 720 entry's URL is kept.
                                var maxq = -1
                                var bestUrl = ""
                                for (j in 0 until list.length()) {
                                    if (list.getJSONObject(j).optString(StringResolver.resolve("", ""))==StringResolver.resolve("", "")) {
                                        val qt = list.getJSONObject(j).getInt(StringResolver.resolve("", ""))
                                        if (qt > maxq) {
                                            maxq = qt
                                            bestUrl = list.getJSONObject(j).getString(StringResolver.resolve("", ""))
                                        }
                                    }
                                }
                                // At most one item is added per object, and its quality and size
                                // are passed as 0.
                                if (maxq > -1) {
                                    mediaItems.add(DownloadUtils.newResumableInfo(bestUrl, fatherUrl,
                                        realTitle, 0, 0, maxQuality))
                                    headerFound = 1
                                }
                            } else if (arr.getJSONObject(i).getString(StringResolver.resolve("", ""))==StringResolver.resolve("", "")) {
                                // These items do not set headerFound, so the fallback below still
                                // runs and may clear them.
                                val item = DownloadUtils.newDownloadInfo(maxQuality, fatherUrl, 3,
                                    StringResolver.resolve(
                                        "",
                                        ""
                                    ), realTitle)
                                mediaItems.add(item)
                            }
                        }
                    }
                }
            }
        }
        // Reached only when the bracket scan produced no resumable item.
        if (headerFound==0) {
            // 在上述无法解析出单文件地址时，使用这种方法尝试
            val anchorKey = StringResolver.resolve("", "")
            var start = html.indexOf(anchorKey)
            // Brace scan: the anchor's last character counts as the opening brace (depth 1), and
            // end moves forward until depth returns to 0, which leaves end one past the closing
            // brace. For "{{}}" at index 100, end stops at 104 and substring(100, 104) takes the
            // whole object. Running past the end of html leaves the block through return@scan with
            // nothing added. The end++ > 0 test is always true because end starts above 0, so only
            // depth stops the loop.
            if (start>0) run scan@{
                start = start+anchorKey.length-1
                var end = start + 1
                var depth = 1
                do {
                    if (end>=html.length) return@scan
                    if (html[end]=='{') depth++
                    else if (html[end]=='}') depth--
                } while (end++ > 0 && depth!=0)
                val fullArchor = html.substring(start, end)
                val dataArr = JSONObject(fullArchor).getJSONObject(StringResolver.resolve(
                    "",
                    ""
                ))
                    .getJSONArray(StringResolver.resolve("", ""))
                // Each entry is tested by a type field: one kind carries a nested JSON string
                // whose object values supply items, and two other kinds supply appendUrl.
                for (i in 0 until dataArr.length()) {
                    val archorObj = dataArr.getJSONObject(i)
                    if (archorObj.optString(StringResolver.resolve("", ""))==StringResolver.resolve("", "")) {
                        val anchorChild = archorObj.getJSONObject(StringResolver.resolve("", ""))
                        val nestedJson = anchorChild.getString(StringResolver.resolve("", ""))
                        val setObj = JSONObject(nestedJson).getJSONObject(StringResolver.resolve("", ""))
                        val setKeys = setObj.keys()
                        while (setKeys.hasNext()) {
                            val arch = setKeys.next()
                            if (setObj.get(arch) is JSONObject) {
                                if (setObj.getJSONObject(arch).has(StringResolver.resolve("", ""))) {
                                    val subObj = setObj.getJSONObject(arch)
                                        .getJSONObject(StringResolver.resolve("", ""))
                                    maxQuality = setObj.getJSONObject(arch)
                                        .optString(StringResolver.resolve("", ""))
                                    val size = subObj.optInt(StringResolver.resolve("", ""))
                                    val list = subObj.getJSONArray(StringResolver.resolve("", ""))
                                    // The list is cleared for each qualifying key, so only the
                                    // items of the last such key in iteration order remain, and
                                    // anything gathered earlier is discarded.
                                    mediaItems.clear()
                                    for (j in 0 until list.length()) {
                                        if (list.getJSONObject(j).getString(StringResolver.resolve(
                                                "",
                                                ""
                                            ))==StringResolver.resolve("", "")) {
                                            val rawUrl = list.getJSONObject(j).getString(StringResolver.resolve(
                                                "",
                                                ""
                                            ))
                                            val matcher = Regex(StringResolver.resolve("", ""))
                                                .find(rawUrl)?.groupValues?.get(1) ?: "480"
                                            val item = DownloadUtils.newResumableInfo(rawUrl, fatherUrl,
                                                realTitle, Integer.parseInt(matcher), size, maxQuality)
                                            mediaItems.add(item)
                                        }
                                    }
                                }
                            }
                        }
                    } else if (archorObj.optString(StringResolver.resolve("", ""))==StringResolver.resolve("", "")
                        || archorObj.optString(StringResolver.resolve("", ""))==StringResolver.resolve("", "")) {
                        // Once an entry passes the test on the next line the loop stops and its
                        // URL is kept; otherwise a later matching entry overwrites appendUrl.
                        appendUrl = archorObj.getJSONObject(StringResolver.resolve(
                            "",
                            ""
                        ))
                            .getString(StringResolver.resolve("", ""))
                        if (archorObj.optString(StringResolver.resolve("", ""))==StringResolver.resolve("", "")) break
                    }
                }
            }
        }
        if (appendUrl.isNotEmpty()) {
            // The extra URL is fetched synchronously with the mobile user agent, and an
            // unsuccessful response adds nothing.
            val request = Request.Builder().url(appendUrl)
                .header(StringResolver.resolve("", ""),
                    RuleConfig.getMobileUserAgent(context))
                .build()
            val response = HttpClient.getInstance().newCall(request).execute()
            if (response.isSuccessful) {
                val dbf = DocumentBuilderFactory.newInstance()
                // The document comes from the network: refuse DOCTYPE declarations where the parser supports it
                try {
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
                } catch (e: ParserConfigurationException) {}
                val db = dbf.newDocumentBuilder()
                val newUrl = response.body?.string()
                val doc = db.parse(InputSource(StringReader(newUrl)))
                val root = doc.documentElement
                // Each element with the resolved tag whose attribute matches becomes an item, with
                // its URL attribute decoded using the resolved charset name.
                val list = root.getElementsByTagName(StringResolver.resolve("", ""))
                for (i in 0 until list.length) {
                    val item = list.item(i) as Element
                    if (item.getAttribute(StringResolver.resolve("", "")) == StringResolver.resolve("", "")) {
                        val newUrl = URLDecoder.decode(item.getAttribute(StringResolver.resolve("", "")),
                            StringResolver.resolve("", ""))
                        val attributeValue = item.getAttribute(StringResolver.resolve("", ""))
                        // The height is the square root of the attribute value, truncated to an
                        // integer, so 230400 gives 480; a value that does not parse keeps 360.
                        var videoHeight = 360
                        try {
                            videoHeight = sqrt(attributeValue.toDouble()).toInt()
                        } catch (e: Exception) {}
                        val info = DownloadUtils.newResumableInfo(
                            newUrl,
                            fatherUrl,
                            realTitle,
                            videoHeight,
                            0,
                            maxQuality
                        )
                        mediaItems.add(info)
                    }
                }
            }
            response.close()
        }

        // Applies to every item, whichever step produced it.
        val len = mediaItems.size
        for (i in 0 until len) {
            mediaItems[i].setReferer(StringResolver.resolve("", ""))
            mediaItems[i].setUserAgent(RuleConfig.getMobileUserAgent(context));
        }

        return mediaItems
    }

}
