/*
 * This is the content of an update dialog: a title, a description and a two-button row. Cancel
 * dismisses the dialog. OK swaps the buttons for a progress bar with a percent label and downloads
 * from url through ProxyHandler. On finish, the file is checked against md5 when one is set, then
 * installed, and the dialog is dismissed 500 ms later. A checksum mismatch or download error
 * reports an app error and dismisses immediately. The owner must set dialog, url and md5 before
 * the user presses OK.
 */
package com.hpplay.happyplay.lib.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.hpplay.happyplay.lib.R
import com.hpplay.happyplay.lib.api.ProxyHandler
import com.hpplay.happyplay.lib.listener.DownloadStatusListener
import com.hpplay.happyplay.lib.manager.TalkReportHelper
import com.hpplay.happyplay.lib.utils.App
import com.hpplay.happyplay.lib.utils.ColorStateUtil
import com.hpplay.happyplay.lib.utils.Dimen
import com.hpplay.happyplay.lib.utils.DrawableUtil
import com.hpplay.happyplay.lib.utils.LeColor
import com.hpplay.happyplay.lib.utils.Res
import com.hpplay.happyplay.lib.utils.Util
import com.hpplay.happyplay.lib.utils.VHelper
import java.io.FileInputStream
import java.security.MessageDigest

class UpdateView(context: Context) : LinearLayout(
    context
), View.OnClickListener {
    val title: TextView
    val desTxt: TextView
    val buttons: ChooseButtonView
    /**
     * This keeps the value last passed to setDes. Within this class it is only assigned.
     */
    private var des: String? = null
    var progressbar: MProgressbar? = null
    var progress: TextView? = null
    var dialog: Dialog? = null
    var url: String? = null
    /**
     * This is the expected digest, compared case-insensitively with fileMd5's lowercase hex. A
     * null or empty value skips verification.
     */
    var md5: String? = null

    /**
     * This makes the dialog non-cancelable for the rest of its life, retitles it, and removes the
     * button row. It then appends a 700×12 bar and a label starting at "0%" in its place.
     */
    fun showDownload() {
        dialog?.setCancelable(false)
        title.text = Res.get(R.string.apk_downloading_hint)
        removeView(buttons)
        var param = VHelper.createLinearCustomParams(Dimen.PX_700, Dimen.PX_12)
        param.topMargin = Dimen.PX_80
        param.leftMargin = Dimen.PX_120
        param.rightMargin = Dimen.PX_120
        progressbar = MProgressbar(context)
        progressbar?.layoutParams = param
        progressbar?.setBackColor(LeColor.GRAY)
        progressbar?.setProgressColor(LeColor.BLUE3)
        addView(progressbar)
        param = VHelper.createLinearWrapParams()
        param.topMargin = Dimen.PX_24
        param.bottomMargin = Dimen.PX_60
        progress = VHelper.createTextView(context, LeColor.BLUE3, Dimen.PX_32)
        progress?.text = "0%"
        addView(progress, param)
    }

    /**
     * Dispatches on the id of the clicked view. These ids are set by nothing in this class, so the
     * button views must already carry BUTTON_CANCEL and BUTTON_OK.
     */
    override fun onClick(v: View) {
        when (v.id) {
            BUTTON_CANCEL -> dialog?.dismiss()
            BUTTON_OK -> {
                showDownload()
                ProxyHandler.downloadApk(url, object : DownloadStatusListener {
                    override fun onDownloadUpdate(url: String?, currentSize: Long, totalSize: Long) {
                        progressbar?.setMaxAndProgressValue(totalSize, currentSize)
                        // Percent is the ratio truncated toward zero: 512 of 2048 gives 25. A
                        // totalSize of 0 makes the division NaN (shown as 0) or infinite (shown as
                        // Int.MAX_VALUE).
                        progress?.text = "${(currentSize.toDouble() / totalSize * 100).toInt()}%"
                    }

                    override fun onDownloadFinish(path: String?, url: String?) {
                        val expected = md5
                        // A mismatch includes fileMd5 returning null for an unreadable file. It is
                        // routed through the same error path as a failed download.
                        if (!expected.isNullOrEmpty() && !expected.equals(fileMd5(path), ignoreCase = true)) {
                            onDownloadError()
                            return
                        }
                        // The bar is forced full here regardless of the last reported sizes.
                        progressbar?.setMaxAndProgressValue(100, 100)
                        progress?.text = "100%"
                        Util.install(path)
                        // The dismissal is posted on App.sHandler so that "100%" stays visible for
                        // 500 ms after install is invoked.
                        App.sHandler.postDelayed({ dialog?.dismiss() }, 500)
                    }

                    override fun onDownloadError() {
                        // The report uses a fixed error code and message. Both the network failure
                        // and the checksum mismatch end here.
                        TalkReportHelper.reportAppError(
                            TAG, 10030128,
                            "下载升级包失败"
                        )
                        dialog?.dismiss()
                    }
                })
            }
        }
    }

    fun setDes(des: String?) {
        this.des = des
        desTxt.text = des
    }

    /**
     * The file is streamed through MD5 in 8 KB chunks, so it is never held in memory whole. A null
     * or empty path, or any exception while reading, yields null instead of a digest.
     */
    private fun fileMd5(path: String?): String? {
        if (path.isNullOrEmpty()) return null
        return try {
            val digest = MessageDigest.getInstance("MD5")
            FileInputStream(path).use { input ->
                val buffer = ByteArray(8192)
                var read = input.read(buffer)
                while (read != -1) {
                    digest.update(buffer, 0, read)
                    read = input.read(buffer)
                }
            }
            // Each of the 16 digest bytes is formatted as two lowercase hex digits, and Formatter
            // treats negative bytes as unsigned, giving a 32-character string.
            digest.digest().joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private const val BUTTON_CANCEL = 4002101
        private const val BUTTON_OK = 4002102
        private const val TAG = "UpdateView"
    }

    /**
     * This runs after the property initialisers and assigns the three vals title, desTxt and
     * buttons. The description is capped at 700 px wide. The button row is fixed at 700×96 with
     * 120 px side margins.
     */
    init {
        gravity = Gravity.CENTER_HORIZONTAL
        orientation = VERTICAL
        setPadding(Dimen.PX_60, Dimen.PX_60, Dimen.PX_60, Dimen.PX_60)
        background = DrawableUtil.getCornerRadiusDrawable(LeColor.WHITE, Dimen.PX_32)
        var param: LinearLayout.LayoutParams = VHelper.createLinearWrapParams()
        param.topMargin = Dimen.PX_50
        title = VHelper.createTextView(context, LeColor.BLACK, Dimen.PX_40)
        title.text = Res.get(R.string.new_version_hint)
        addView(title, param)
        param = VHelper.createLinearWrapParams()
        param.topMargin = Dimen.PX_50
        desTxt = VHelper.createTextView(context, LeColor.GRAY3, Dimen.PX_32)
        desTxt.maxWidth = Dimen.PX_700
        addView(desTxt, param)
        param = VHelper.createLinearCustomParams(Dimen.PX_700, Dimen.PX_96)
        param.topMargin = Dimen.PX_120
        param.bottomMargin = Dimen.PX_10
        param.leftMargin = Dimen.PX_120
        param.rightMargin = Dimen.PX_120
        buttons = ChooseButtonView(context)
        buttons.setButtonSize(Dimen.PX_330, Dimen.PX_96)
        buttons.setButtonPadding(Dimen.PX_40)
        buttons.setButton1Bg(DrawableUtil.getBtnNavy3())
        buttons.setButton2Bg(DrawableUtil.getBtnNavy3())
        buttons.setButtonTextColor(ColorStateUtil.getButtonColor())
        buttons.setButtonText(Res.get(R.string.btn_cancel), Res.get(R.string.btn_ok))
        buttons.setButtonOnClickListener(this)
        // button2 requests focus so that it is the initially selected button.
        buttons.button2.requestFocus()
        addView(buttons, param)
    }
}
