/*
 * Base activity that sets the layout, makes the status bar transparent with content drawn beneath
 * it, and pads one view by the status bar height. It then runs subclass view setup and data
 * loading. It is also a CoroutineScope on the main dispatcher whose jobs are cancelled in
 * onDestroy.
 */
package app.ui.base

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.media2.DisplayUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

abstract class BaseActivity : AppCompatActivity(), CoroutineScope {
    // 协程作用域（生命周期与Activity绑定）
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before applyStatusBarPadding, which finds the padded view by id.
        // setupViews and loadData then run after the padding, in that order.
        setContentView(getLayoutId())
        // 初始化状态栏（子类可重写是否使用浅色状态栏）
        applyStatusBarPadding(getPaddedViewId())
        // 子类初始化视图
        setupViews()
        // 子类加载数据
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 取消协程
        cancel()
    }

    abstract fun getLayoutId(): Int
    abstract fun getPaddedViewId(): Int
    abstract fun setupViews() // 初始化视图
    abstract fun loadData()   // 加载数据

    /**
     * 是否使用浅色状态栏（文字变深色），默认false
     */
    open fun shouldUseLightStatusBar(): Boolean = false

    /**
     * 初始化状态栏样式（透明侵入式）
     */
    protected open fun setupStatusBar() {
        window.apply {
            // 清除状态栏半透明标志
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // 设置侵入式布局
            decorView.systemUiVisibility = if (shouldUseLightStatusBar()) {
                // 浅色状态栏（文字深色，背景浅色）
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                // 深色状态栏（文字浅色，背景深色）
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
            // 允许绘制系统栏背景
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // 设置状态栏背景色为透明
            statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * 为指定View添加状态栏高度的内边距（适配状态栏）
     * @param viewId 需要适配状态栏的View ID（如根布局）
     */
    protected open fun applyStatusBarPadding(viewId: Int) {
        setupStatusBar()
        findViewById<View>(viewId)?.apply {
            // 获取状态栏高度，顶部添加padding
            val statusBarHeight = DisplayUtils.getStatusBarHeight(this@BaseActivity)
            // Replaces all existing padding on the view with a top inset only. An id that is not
            // found leaves the layout unpadded, though the status bar is still made transparent.
            setPadding(0, statusBarHeight, 0, 0)
        }
    }
}
