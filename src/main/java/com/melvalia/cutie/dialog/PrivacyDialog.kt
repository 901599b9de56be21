package com.melvalia.cutie.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.melvalia.cutie.MyApplication
import com.melvalia.cutie.R
import com.melvalia.cutie.activity.CopyrightWebActivity
import com.melvalia.cutie.view.edittext.FixedLinkMovementMethod
import java.util.regex.Pattern

class PrivacyDialog(context: Context) : Dialog(
    context,
    R.style.DialogStyle
) {

    /**
     * Called when agree is tapped; the dialog stays open, so closing it is up to this callback.
     */
    var agreeCb:(() -> Unit)? = null
    var disagreeCb:(() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window!!
        window.setGravity(Gravity.CENTER)
        val params = window.attributes
        params.width = MyApplication.getInstance().screenWidth
        window.attributes = params
        setContentView(R.layout.dialog_privacy)
        view()
        // Only outside taps are blocked; back can still cancel, since setCancelable keeps its
        // default.
        setCanceledOnTouchOutside(false)
    }

    /**
     * These lazy lookups must first run after setContentView, which is why view() is called only
     * after it.
     */
    private val privacy_content by lazy { findViewById<TextView>(R.id.privacy_content) }
    private val privacy_agree by lazy { findViewById<View>(R.id.privacy_agree) }
    private val privacy_disagree by lazy { findViewById<View>(R.id.privacy_disagree) }

    private fun view() {
        privacy_content.movementMethod = ScrollingMovementMethod.getInstance()
        privacy_content.movementMethod = FixedLinkMovementMethod.getInstance()
        privacy_content.text = content
        privacy_disagree.setOnClickListener {
            // Dismiss runs before the callback, so the callback sees an already closed dialog.
            dismiss()
            disagreeCb?.invoke()
        }
        privacy_agree.setOnClickListener {
            agreeCb?.invoke()
        }
    }

    /**
     * Keys must match the text in content exactly, brackets included; a key missing from the text
     * gets no span.
     */
    private val keywordAndClick: Map<String, () -> Unit> by lazy {
        mapOf<String, () -> Unit>(
            "《用户协议》" to {
                CopyrightWebActivity.open(context, "https://media.example/Cutie%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE.html")
            },
            "《隐私政策》" to {
                CopyrightWebActivity.open(context, "https://media.example/Cutie%E9%9A%90%E7%A7%81%E5%8D%8F%E8%AE%AE.html")
            },
            "《权限说明》" to {
                context.toSetting()
            }
        )
    }

    val content by lazy {
        SpannableStringBuilder(
            "欢迎登录！\n" +
                    "我们重视与保障您的个人隐私，我们依据最新的监管要求更新了《用户协议》和《隐私政策》，特向您说明如下：\n\n" +
                    "1.为了更好体验完整功能，您可以自行选择开启所需的权限，您可以在《权限说明》中了解到权限的详细应用说明；\n\n" +
                    "2.未经您同意，我们不会从第三方获取、共享或向其提供您的信息；\n\n" +
                    "我们非常重视您的个人信息保护，相关内容您可点击《用户协议》和《隐私政策》进行了解。"
        ).also {
            // Turn every occurrence of each keyword into a clickable link
            for ((keyword, clickAction) in keywordAndClick) {
                val color = Color.parseColor("#0078FF")
                // Every match gets its own span, so the two keywords written twice in the text get
                // two links each.
                val indices = it.toString().indicesOf(keyword)
                indices.forEach { startIndex ->
                    it.setSpan(object: ClickableSpan()
                {
                    override fun onClick(widget: View) {
                        clickAction()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = color
                        ds.isUnderlineText = false
                    }
                }, startIndex, startIndex + keyword.length, 0)
                }
            }
        }
    }

}

/**
 * Pattern.quote makes the input literal, and findAll returns non-overlapping matches, so "aa" in
 * "aaa" yields only [0].
 */
fun CharSequence.indicesOf(input: String): List<Int> = Pattern.quote(input).toRegex()
    .findAll(this).map { it.range.first }.toList()

fun Context.toSetting() {
    // This targets the app's own entry, taken from the context's packageName.
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        data = Uri.parse("package:$packageName")
    }
    try {
        // NEW_TASK lets this start from a context that is not an Activity, as the dialog's context
        // may be.
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: Exception) {
        // A failure to start is only printed, so the link tap then has no visible effect.
        e.printStackTrace()
    }
}
