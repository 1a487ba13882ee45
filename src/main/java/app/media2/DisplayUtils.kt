/*
 * Converts dp to pixels and reads screen and status bar sizes from the context's resources. The
 * status bar height is computed once and then served from a cache that all callers share.
 */
package app.media2

import android.content.Context

/**
 * 设备显示与系统UI相关工具类
 * 提供尺寸转换等基础功能
 */
object DisplayUtils {
    // 缓存状态栏高度，避免重复计算
    private var cachedStatusBarHeight: Int? = null
    /**
     * dp转px工具方法
     * @param context 上下文对象
     * @param dpValue dp单位的数值
     * @return 对应的像素值（px）
     */
    fun dpToPx(context: Context, dpValue: Float): Int {
        val density = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 25dp at density 2.75 gives
        // 68.75 + 0.5 = 69.25, so 69.
        return (dpValue * density + 0.5).toInt()
    }

    /**
     * 获取状态栏高度（适配不同设备）
     */
    fun getStatusBarHeight(context: Context): Int {
        cachedStatusBarHeight?.let { return it }
        // 默认25dp
        cachedStatusBarHeight = dpToPx(context, 25f)

        try {
            val resourceId = context.resources.getIdentifier(
                "status_bar_height",
                "dimen",
                "android"
            )
            if (resourceId != 0) {
                cachedStatusBarHeight = context.resources.getDimensionPixelSize(resourceId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cachedStatusBarHeight!!
    }

    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }
}
