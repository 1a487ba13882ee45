/*
 * Draws two expanding glow rings centred in the view and plays them as two pulses. startAnimation
 * drives innerProgress and outerProgress with ValueAnimators, and each update invalidates the
 * view. onDraw turns each progress value into a ring radius, as a fraction of half the view width,
 * and fills the ring with a radial gradient. The end of the first pulse clears both rings and
 * starts the second pulse 300 ms later; the end of the second pulse calls the listener. stop()
 * sets a flag that every update listener checks, pausing its animator and blanking the view.
 */
package app.tool360.rate.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import kotlin.math.sin

class StarRippleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var innerPaint: Paint? = null
    private var outerPaint: Paint? = null
    private var innerRadius: Float? = null
    private var outerRadius: Float? = null
    /**
     * Null until the first animator update, and onDraw draws nothing while either value is null.
     * Both at 0 is the cleared state.
     */
    private var innerProgress: Float? = null
    private var outerProgress: Float? = null
    /**
     * Nothing here resets this flag. Once stop() has been called or the second pulse has ended, a
     * later startAnimation pauses at its first update.
     */
    private var stopRequested: Boolean = false

    private var innerColors: IntArray? = null
    private var outerColors: IntArray? = null
    private var colorStops: FloatArray? = null

    init {
        initPaints()
    }

    private fun initPaints() {
        innerPaint = Paint()
        outerPaint = Paint()
        innerPaint?.setAntiAlias(true)
        outerPaint?.setAntiAlias(true)

        // 内环渐变颜色：从 #4DFFD500 到 #4DFF6F00
        val innerColor1 = Color.parseColor("#4DFFD500")
        val innerColor2 = Color.parseColor("#4DFF6F00")
        // The four colors pair with the four colorStops. The first three are equal, so the
        // gradient stays flat out to 0.5, blends to the second color by 0.75, and CLAMP holds that
        // color to the edge.
        innerColors = intArrayOf(innerColor1, innerColor1, innerColor1, innerColor2)

        // 外环渐变颜色：从 #1AFFD500 到 #1AFF6F00
        val outerColor1 = Color.parseColor("#1AFFD500")
        val outerColor2 = Color.parseColor("#1AFF6F00")
        outerColors = intArrayOf(outerColor1, outerColor1, outerColor1, outerColor2)

        // 渐变位置：0%, 25%, 50%, 75%
        colorStops = floatArrayOf(0f, 0.25f, 0.5f, 0.75f)
    }

    /**
     * Takes effect at the next animator update, not at once.
     */
    fun stop() {
        stopRequested = true
    }

    interface AnimationEndListener {
        fun onFinished()
    }

    /**
     * Each pulse runs two 500 ms decelerating animators side by side, so one full run lasts about
     * 500 + 300 + 500 = 1300 ms. Only firstAnimator2's end schedules the second pulse, and only
     * secondAnimator1's end calls the listener. Both pairs have equal durations, so each pair ends
     * together.
     */
    fun startAnimation(listener: AnimationEndListener) {
        // 第一阶段动画
        val firstAnimator1 = ValueAnimator.ofFloat(0.45f, 0.67f)
        val firstAnimator2 = ValueAnimator.ofFloat(0.3f, 1.0f)

        // 第二阶段动画
        val secondAnimator1 = ValueAnimator.ofFloat(0.45f, 0.67f)
        val secondAnimator2 = ValueAnimator.ofFloat(0.67f, 1.0f)

        // 设置动画参数
        firstAnimator1.setDuration(500)
        firstAnimator1.setInterpolator(DecelerateInterpolator())
        firstAnimator2.setDuration(500)
        firstAnimator2.setInterpolator(DecelerateInterpolator())
        secondAnimator1.setDuration(500)
        secondAnimator1.setInterpolator(DecelerateInterpolator())
        secondAnimator2.setDuration(500)
        secondAnimator2.setInterpolator(DecelerateInterpolator())

        // 监听器
        firstAnimator1.addUpdateListener { anim ->
            innerProgress = anim.getAnimatedValue() as Float
            invalidate()
            // A paused animator fires no end callback, so after stop the second pulse and the
            // listener are never reached.
            if (stopRequested) {
                anim.pause()
                innerProgress = 0f
                outerProgress = 0f
                invalidate()
            }
        }

        firstAnimator2.addUpdateListener { anim ->
            outerProgress = anim.getAnimatedValue() as Float
            invalidate()
            if (stopRequested) {
                anim.pause()
                innerProgress = 0f
                outerProgress = 0f
                invalidate()
            }
        }

        secondAnimator1.addUpdateListener { anim ->
            innerProgress = anim.getAnimatedValue() as Float
            invalidate()
            if (stopRequested) {
                anim.pause()
                innerProgress = 0f
                outerProgress = 0f
                invalidate()
            }
        }

        secondAnimator2.addUpdateListener { anim ->
            outerProgress = anim.getAnimatedValue() as Float
            invalidate()
            if (stopRequested) {
                anim.pause()
                innerProgress = 0f
                outerProgress = 0f
                invalidate()
            }
        }

        // 第一阶段结束后，停止 300ms 再启动第二阶段
        firstAnimator2.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Clears both rings for the 300 ms gap. postDelayed runs the second pulse on the
                // view's UI thread.
                innerProgress = 0f
                outerProgress = 0f
                invalidate()
                postDelayed({
                    secondAnimator1.start()
                    secondAnimator2.start()
                }, 300)
            }
        })

        // 第二阶段结束后，回调
        secondAnimator1.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                innerProgress = 0f
                outerProgress = 0f
                invalidate()
                listener.onFinished()
                stopRequested = true
            }
        })

        // 启动第一阶段动画
        firstAnimator1.start()
        firstAnimator2.start()
    }

    /**
     * A new RadialGradient is built on each draw because its centre and radius follow the current
     * progress.
     */
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        val innerProgressVal = innerProgress
        val outerProgressVal = outerProgress
        // outerColors is not checked, but it is set together with innerColors in initPaints.
        if (innerColors == null || colorStops == null) {
            return
        }

        if (innerProgressVal == null || outerProgressVal == null) {
            return
        }

        // 进度都为0时显示空白
        if (innerProgressVal == 0f && outerProgressVal == 0f) {
            canvas.drawColor(Color.TRANSPARENT)
            return
        }

        // 计算环的位置
        val centerX: Float = (getWidth() / 2).toFloat()
        val centerY: Float = (getHeight() / 2).toFloat()
        innerRadius = (getWidth() / 2).toFloat() * innerProgressVal
        outerRadius = (getWidth() / 2).toFloat() * outerProgressVal

        // 绘制外环（outerProgressVal >= 0.67 时）
        if (outerProgressVal != 0f && outerProgressVal >= 0.67f) {
            val shaderPaint = outerPaint
            if (shaderPaint != null) {
                val shader = RadialGradient(
                    (centerX - outerRadius!! * sin(45.0)).toFloat(),
                    (centerY - outerRadius!! * sin(45.0)).toFloat(),
                    outerRadius!! * 2, outerColors!!, colorStops, Shader.TileMode.CLAMP
                )
                shaderPaint.setShader(shader)
            }
            canvas.drawCircle(
                (getWidth() / 2).toFloat(), (getHeight() / 2).toFloat(),
                outerRadius!!, outerPaint!!
            )
        }

        // 绘制内环
        if (innerProgressVal != 0f) {
            val innerShaderPaint = innerPaint
            if (innerShaderPaint != null) {
                val shader = RadialGradient(
                    (centerX - innerRadius!! * sin(45.0)).toFloat(),
                    (centerY - innerRadius!! * sin(45.0)).toFloat(),
                    innerRadius!! * 2, innerColors!!, colorStops, Shader.TileMode.CLAMP
                )
                innerShaderPaint.setShader(shader)
            }
            canvas.drawCircle(
                (getWidth() / 2).toFloat(), (getHeight() / 2).toFloat(),
                innerRadius!!, innerPaint!!
            )
        }
    }
}
