/*
 * Shows a full-size frame that holds a centered red 15sp message only while AnalyticsBridge
 * reports its callback is not ready. Once the view exists, the fragment tells the Dart channel
 * that editing started. The ready check runs once per view creation, so the message stays until
 * the view is rebuilt.
 */
package ui.fragment

import analytics.bridge.AnalyticsBridge
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.res.StringResolver

class FallbackFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // 创建全屏容器
        val frameLayout = FrameLayout(requireContext())
        // Match-parent params make the frame fill the fragment's container.
        frameLayout.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // 若回调未就绪，显示提示文字
        if (!AnalyticsBridge.isCallbackReady()) {
            val progressText = TextView(context).apply {
                text = ""

                setTextColor(android.graphics.Color.RED)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                gravity = android.view.Gravity.CENTER
            }
            val textParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = android.view.Gravity.CENTER // 水平+垂直居中
            }

            progressText.text = StringResolver.resolve("", "")
            progressText.layoutParams = textParams
            frameLayout.addView(progressText)
        } // 就绪时返回空容器

        return frameLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipped when dartChannel is null. The trailing lambda is empty, and the call is made
        // whether or not the callback was ready.
        AnalyticsBridge.dartChannel
            ?.sendStartEditing(
                StringResolver.resolve("", ""),
                false
            ) {
            }
    }
}
