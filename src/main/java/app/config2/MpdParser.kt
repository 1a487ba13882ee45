package app.config2

import android.content.Context
import android.text.TextUtils
import model.Candidate
import model.MediaItem
import app.res.StringResolver
import org.w3c.dom.Element
import org.xml.sax.InputSource
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

class MpdParser {

    fun parseDuration(period: String): Long {
        try {
            val matcher = Regex(StringResolver.decode("", "")).matchEntire(period)
            return if (matcher != null) {
                val seconds = (matcher.groups[1]?.value?.toDoubleOrNull() ?: 0.0) * 3600.0 +
                              (matcher.groups[2]?.value?.toDoubleOrNull() ?: 0.0) * 60.0 +
                              (matcher.groups[3]?.value?.toDoubleOrNull() ?: 0.0)
                (seconds * 1000.0).toLong()
            } else 0L
        } catch (e: Throwable) {
            e.printStackTrace()
            return 0L
        }
    }

    fun parseManifest(context: Context, html: String, url: String, fatherUrl: String?, referer: String?, userAgent: String?, origin: String?, title: String?) {
        try {
            var baseUrl = url.substring(0, url.lastIndexOf('/') + 1)
            val resumableInfoArrayList = arrayListOf<MediaItem>()
            val factory = DocumentBuilderFactory.newInstance()
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
            } catch (e: ParserConfigurationException) {
                // Parsers without these features do not load external entities
            }
            val documentElement = factory.newDocumentBuilder().parse(InputSource(StringReader(html))).documentElement
            val elementsByTagName = documentElement.getElementsByTagName(StringResolver.decode("", ""))
            val element = elementsByTagName.item(0) as Element
            val duration = if (documentElement.hasAttribute(StringResolver.decode("", ""))) {
                parseDuration(documentElement.getAttribute(StringResolver.decode("", "")))
            } else {
                parseDuration(element.getAttribute(StringResolver.decode("", "")))
            }
            // The first matching child element overrides the base URL taken from the manifest URL
            val childNodes = element.childNodes
            for (i in 0 until childNodes.length) {
                val item = childNodes.item(i)
                if (item is Element) {
                    if (item.tagName == StringResolver.decode("", "")) {
                        val textContent = childNodes.item(i).textContent
                        baseUrl = if (!textContent.startsWith(StringResolver.decode("", ""))) "$baseUrl$textContent" else textContent
                        break
                    }
                }
            }
            val groups = element.getElementsByTagName(StringResolver.decode("", ""))
            if (groups.length > 0) {
                for (i in 0 until groups.length) {
                    val group = groups.item(i) as Element
                    // When set, only the first entry with a direct URL is used, with a fixed quality of 10
                    val firstOnly = group.getAttribute(StringResolver.decode("", "")).startsWith(StringResolver.decode("", "")) ||
                                    group.getAttribute(StringResolver.decode("", "")).equals(StringResolver.decode("", ""), true) ||
                                    group.getElementsByTagName(StringResolver.decode("", "")).length > 0
                    val templates = group.getElementsByTagName(StringResolver.decode("", ""))
                    // first: extra URL template, second: segment URL template, third: segment count
                    val templateInfo = if (templates.length > 0) {
                        val template = templates.item(0) as Element
                        val extraTemplate = template.getAttribute(StringResolver.decode("", ""))
                        val urlTemplate = template.getAttribute(StringResolver.decode("", ""))
                        val timelines = template.getElementsByTagName(StringResolver.decode("", ""))
                        Triple(extraTemplate, urlTemplate, if (timelines.length > 0) {
                            var sum = 0L
                            val entries = (timelines.item(0) as Element).getElementsByTagName(StringResolver.decode("", ""))
                            for (k in 0 until entries.length) {
                                val entry = entries.item(k) as Element
                                val value = entry.getAttribute(StringResolver.decode("", ""))?.toLongOrNull() ?: 0L
                                sum += value + 1
                            }
                            sum
                        } else {
                            val scale = template.getAttribute(StringResolver.decode("", ""))?.toLongOrNull() ?: 1L
                            val divisor = template.getAttribute(StringResolver.decode("", ""))
                            try {
                                (duration * scale + divisor.toLong() * 1000L - 1) / (divisor.toLong() * 1000L)
                            } catch (e: Exception) {
                                1L
                            }
                        })
                    } else {
                        Triple("", "", 1L)
                    }
                    val variants = group.getElementsByTagName(StringResolver.decode("", ""))
                    val candidates = ArrayList<Candidate>()
                    var firstAdded = false
                    for (j in 0 until variants.length) {
                        val variant = variants.item(j) as Element
                        val urls = variant.getElementsByTagName(StringResolver.decode("", ""))
                        if (urls.length > 0) {
                            if (!firstOnly || !firstAdded) {
                                if (firstOnly) {
                                    firstAdded = true
                                }
                                val quality = if (firstOnly) 10 else variant.getAttribute(StringResolver.decode("", ""))?.toIntOrNull() ?: 0
                                var itemUrl = urls.item(0).textContent
                                if (!itemUrl.startsWith(StringResolver.decode("", ""))) {
                                    itemUrl = "$baseUrl$itemUrl"
                                }
                                val newResumableInfo = DownloadUtils.newResumableInfo(itemUrl, fatherUrl, if (TextUtils.isEmpty(title)) System.currentTimeMillis().toString() else title, quality, duration.toInt(), "")
                                if (!TextUtils.isEmpty(referer)) {
                                    newResumableInfo.setReferer(referer)
                                }
                                if (!TextUtils.isEmpty(userAgent)) {
                                    newResumableInfo.setUserAgent(userAgent)
                                }
                                if (!TextUtils.isEmpty(origin)) {
                                    newResumableInfo.setOrigin(origin)
                                }
                                resumableInfoArrayList.add(newResumableInfo)
                            }
                        } else {
                            val segmentCandidate = Candidate()
                            if (!templateInfo.second.startsWith(StringResolver.decode("", ""))) {
                                segmentCandidate.setBaseUrl(baseUrl)
                            }
                            segmentCandidate.setQuality(if (firstOnly) 10 else variant.getAttribute(StringResolver.decode("", ""))?.toIntOrNull() ?: 360)
                            val variantToken = StringResolver.decode("", "")
                            val numberToken = StringResolver.decode("", "")
                            for (number in 1L..templateInfo.third) {
                                if (number == 1L && templateInfo.first.isNotEmpty()) {
                                    segmentCandidate.addSegment(templateInfo.first.replace(variantToken, variant.getAttribute(StringResolver.decode("", ""))))
                                }
                                segmentCandidate.addSegment(templateInfo.second.replace(variantToken, variant.getAttribute(StringResolver.decode("", ""))).replace(numberToken, number.toString()))
                            }
                            if (segmentCandidate.getSegmentCount() > 0) {
                                segmentCandidate.build("", "")
                                candidates.add(segmentCandidate)
                            }
                        }
                    }
                    if (candidates.isNotEmpty()) {
                        val safeTitle = if (TextUtils.isEmpty(title)) System.currentTimeMillis().toString() else title
                        for (candidate in candidates) {
                            if (candidate.getSegmentCount() > 0) {
                                val info = DownloadUtils.newResumableInfo(candidate.getUrl(), fatherUrl, safeTitle, candidate.getQuality(), duration.toInt(), "")
                                if (!TextUtils.isEmpty(referer)) {
                                    info.setReferer(referer)
                                }
                                if (!TextUtils.isEmpty(userAgent)) {
                                    info.setUserAgent(userAgent)
                                }
                                if (!TextUtils.isEmpty(origin)) {
                                    info.setOrigin(origin)
                                }
                                resumableInfoArrayList.add(info)
                            }
                        }
                    }
                }
            }
            for (i in 0 until resumableInfoArrayList.size) {
                DownloadStore.getInstance().queue(context, resumableInfoArrayList[i])
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
