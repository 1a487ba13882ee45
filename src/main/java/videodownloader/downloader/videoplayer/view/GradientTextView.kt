/*
 * Strips highlight markers from a string, shows the plain text, and after layout colors each
 * marked range with one gradient that runs across its wrapped lines. setGradientText finds the
 * ranges. applySpans splits each range into per-line segments and gives each segment a slice of
 * the color list proportional to its width. colorAt and blendColor pick each slice's end colors,
 * and GradientSpan paints each segment with a horizontal shader.
 */
package videodownloader.downloader.videoplayer.view

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.res.StringResolver

/**
 * 多行高亮文字渐变
 */
class GradientTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {
    /**
     * Interpolates each ARGB channel linearly and truncates the result; halfway between alpha 0
     * and 255 gives 127.
     */
    private fun blendColor(startColor: Int, endColor: Int, percent: Float): Int {
        val aStart = Color.alpha(startColor)
        val rStart = Color.red(startColor)
        val gStart = Color.green(startColor)
        val bStart = Color.blue(startColor)

        val aEnd = Color.alpha(endColor)
        val rEnd = Color.red(endColor)
        val gEnd = Color.green(endColor)
        val bEnd = Color.blue(endColor)

        val a = (aStart + (aEnd - aStart) * percent).toInt()
        val r = (rStart + (rEnd - rStart) * percent).toInt()
        val g = (gStart + (gEnd - gStart) * percent).toInt()
        val b = (bStart + (bEnd - bStart) * percent).toInt()

        return Color.argb(a, r, g, b)
    }


    // 多颜色多行设置
    fun setGradientText(
        charSequence: CharSequence,
        colors: IntArray
    ) {

        var text = charSequence.toString()
        val highlightRanges = ArrayList<Pair<Int, Int>>()
        // The markers come from StringResolver.resolve. Each pass records one range and removes
        // one occurrence of each marker with replaceFirst, so the loop ends once the checked
        // marker is gone, or earlier if either index is negative.
        while (text.contains(StringResolver.resolve("", ""))) {
            // 获取需要渐变的范围
            val start = text.indexOf(StringResolver.resolve("", ""))
            val end = text.indexOf(StringResolver.resolve("", "")) - 3
            if (start < 0 || end < 0) {
                break
            }
            text = text.replaceFirst(StringResolver.resolve("", ""), "")
            text = text.replaceFirst(StringResolver.resolve("", ""), "")
            // start and end are measured in the text as it stood before this pass's removals.
            highlightRanges.add(Pair(start, end))
        }

        val span = SpannableString(text)
        setText(span)

        // Deferred with post because applySpans reads line positions from layout, which is only
        // available after the view has been laid out.
        this.post { applySpans(highlightRanges, this, span, colors) }
    }


    private fun applySpans(
            highlightRanges: ArrayList<Pair<Int, Int>>,
            view: GradientTextView,
            span: SpannableString,
            gradientColor: IntArray,
    ) {
        try {
            for (range in highlightRanges) {
                var lineStart = view.layout.getLineForOffset(range.first)
                val lineEnd = view.layout.getLineForOffset(range.second)
                val segments = mutableListOf<Triple<Int, Int, Float>>()
                // 遍历所有可能的行段，收集实际绘制区间，并计算每段的宽度
                while (lineStart <= lineEnd) {
                    // 获取当前行的开始和结束位置
                    val segStart = range.first.coerceAtLeast(
                        view.layout.getLineStart(lineStart)
                    ) // 确保大于等于当前行的开始位置

                    // On every line but the last, the line's final character is left out of the
                    // segment.
                    val segEnd = range.second.coerceAtMost(
                        view.layout.getLineEnd(lineStart) - (if (lineStart == view.layout.lineCount - 1) 0 else 1)
                    ) // 确保小于等于当前行的结束位置

                    // 计算当前行段的宽度
                    val segWidth = (view.layout.getPrimaryHorizontal(segEnd) - view.layout.getPrimaryHorizontal(segStart))
                    // 将当前段的 (起始位置, 结束位置, 宽度) 加入列表
                    segments.add(Triple(segStart, segEnd, segWidth))
                    lineStart++ // 进入下一行
                }

                // 计算所有段的总宽度
                val totalWidth = segments.sumOf { it.third.toDouble() }.toFloat()
                // 记录当前渐变起始点
                var currentStatPoint = 0f
                // 遍历所有段并应用渐变色
                for (seg in segments) {
                    val startColorPoint = currentStatPoint  // 当前段渐变的起始比例
                    // For example, segments of widths 200 and 100 give a total of 300, so the
                    // first covers progress 0 to 0.667 and the second covers 0.667 to 1.
                    val endColorPoint = currentStatPoint + seg.third / totalWidth  // 当前段渐变的结束比例

                    // 创建渐变跨度，并为多颜色渐变设置
                    val spanObj = GradientSpan(
                        intArrayOf(
                            view.colorAt(startColorPoint, gradientColor),
                            view.colorAt(endColorPoint, gradientColor)
                        ),
                        view.layout.getPrimaryHorizontal(seg.first),
                        view.layout.getPrimaryHorizontal(seg.second)
                    )

                    // 为当前段的文本应用渐变效果
                    span.setSpan(
                        spanObj,
                        seg.first,
                        seg.second,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )

                    // 更新当前渐变起始点
                    currentStatPoint = endColorPoint
                }
            }
            // 更新 TextView 的内容
            view.setText(span)
        } catch (e: Exception) {
            // Any exception while reading the layout or setting spans is printed and swallowed,
            // which also skips the final setText.
            e.printStackTrace()
        }
    }

    fun colorAt(progress: Float, colorArray: IntArray): Int {
        // Splits 0 to 1 into colorArray.size - 1 equal steps. With three colors the step is 0.5,
        // so progress 0.75 gives index 1, offset 0.25 and a 50% blend of colors 1 and 2, while 1.0
        // lands exactly on index 2. At least two colors are needed.
        val step = 1f / (colorArray.size - 1)
        val index = (progress / step).toInt()
        val offset = progress % step

        return if (offset == 0f) {
            colorArray[index]
        } else {
            blendColor(colorArray[index], colorArray[index + 1], offset / step)
        }
    }

    class GradientSpan(
        private val colors: IntArray,
        private val startX: Float,
        private val endX: Float
    ) : CharacterStyle(), UpdateAppearance {

        override fun updateDrawState(tp: TextPaint) {
            // CLAMP holds the end colors beyond startX and endX, so each segment shows only its
            // own slice of the overall gradient.
            tp.shader = LinearGradient(
                startX,
                0f,
                endX,
                0f,  // 水平渐变
                colors,
                null,
                Shader.TileMode.CLAMP
            )
        }
    }


}
