/*
 * Builds a rounded white card that asks for the overlay permission, with a title, a centred hint
 * and a two-button row, and handles clicks from that row. The view has no window of its own: a
 * caller puts it in a Dialog and assigns the dialog field, and both click branches use that field
 * to close it. The second branch sends the user to the system overlay-permission settings. If that
 * launch throws, it stores a preference flag so that other code can tell the attempt failed.
 */
package com.hpplay.happyplay.aw.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.hpplay.happyplay.lib.utils.VHelper
import com.hpplay.happyplay.lib.utils.ColorStateUtil
import com.hpplay.happyplay.lib.utils.DrawableUtil
import com.hpplay.happyplay.lib.utils.LeColor
import com.hpplay.happyplay.lib.utils.Dimen
import com.hpplay.happyplay.lib.utils.LePlayLog
import com.hpplay.happyplay.lib.utils.PrefMgrUtil
import com.hpplay.happyplay.lib.utils.Res
import com.hpplay.happyplay.lib.view.ChooseButtonView
import com.hpplay.happyplay.plugin.R

class FloatingView(context: Context) : FrameLayout(context), View.OnClickListener {
    /**
     * Created in init with this view as its click listener, so its button clicks arrive in
     * onClick.
     */
    val buttons: ChooseButtonView
    /**
     * Stays null until the caller assigns it. While it is null, the safe calls in onClick close
     * nothing.
     */
    var dialog: Dialog? = null

    override fun onClick(v: View) {
        when (v.id) {
            // This branch only closes the dialog and saves or launches nothing.
            4002101 -> dialog?.let {
                it.dismiss()
            }
            4002102 -> {
                run {
                    try {
                        // Starting the settings screen can throw, for example
                        // ActivityNotFoundException when no activity handles the action, so both
                        // Exception and Error are caught and the flag is stored.
                        context.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION))
                    } catch (e: Exception) {
                        PrefMgrUtil.savePrefMgr("KEY_OVERLAY_PERMISSION_FAILED", true)
                        LePlayLog.w(TAG, e)
                    } catch (e: Error) {
                        PrefMgrUtil.savePrefMgr("KEY_OVERLAY_PERMISSION_FAILED", true)
                        LePlayLog.w(TAG, e)
                    }
                    // Runs after the try whether or not the launch succeeded, so the dialog closes
                    // in every outcome of this branch.
                    dialog?.dismiss()
                }
            }
        }
    }

    init {
        val params = VHelper.createFrameCustomParams(Dimen.PX_940, Dimen.PX_462)
        val contentView = LinearLayout(context)
        contentView.gravity = Gravity.CENTER_HORIZONTAL
        contentView.orientation = LinearLayout.VERTICAL
        contentView.background =
            DrawableUtil.getCornerRadiusDrawable(LeColor.WHITE, Dimen.PX_32)
        // The card is the only direct child. The title, hint and button row all go inside it,
        // stacked vertically and centred horizontally.
        addView(contentView, params)

        val titleLp = VHelper.createLinearCustomParams(ViewGroup.LayoutParams.WRAP_CONTENT, Dimen.PX_56)
        titleLp.topMargin = Dimen.PX_60

        val title = VHelper.createTextView(context, LeColor.BLACK, Dimen.PX_40)
        title.text = Res.getResString(R.string.floating_permissions)
        contentView.addView(title, titleLp)

        val hintLp = VHelper.createLinearCustomParams(ViewGroup.LayoutParams.WRAP_CONTENT, Dimen.PX_126)
        hintLp.topMargin = Dimen.PX_24

        val hint = VHelper.createTextView(context, LeColor.BLACK3, Dimen.PX_28)
        hint.gravity = Gravity.CENTER
        hint.maxWidth = Dimen.PX_700
        // Adds PX_5 of extra space and multiplies each line's height by 1.2, which spreads the
        // wrapped hint lines for readability.
        hint.setLineSpacing(Dimen.PX_5.toFloat(), 1.2f)
        hint.text = Res.getResString(R.string.no_floating_permissions_hint)
        contentView.addView(hint, hintLp)

        val buttonLayoutLp = VHelper.createLinearCustomParams(Dimen.PX_700, Dimen.PX_96)
        buttonLayoutLp.topMargin = Dimen.PX_40
        buttonLayoutLp.bottomMargin = Dimen.PX_10
        buttonLayoutLp.leftMargin = Dimen.PX_120
        buttonLayoutLp.rightMargin = Dimen.PX_120

        buttons = ChooseButtonView(context)
        buttons.setButtonSize(Dimen.PX_330, Dimen.PX_96)
        buttons.setButtonPadding(Dimen.PX_40)
        buttons.setButton1Bg(DrawableUtil.getBtnNavy2())
        buttons.setButton2Bg(DrawableUtil.getBtnNavy2())
        buttons.setButtonTextColor(ColorStateUtil.getButtonColor())
        buttons.setButtonText(
            Res.getResString(R.string.cancel),
            Res.getResString(R.string.btn_go_operate)
        )
        buttons.setButtonOnClickListener(this)
        // Requests initial focus on button2, so key or remote navigation starts there rather than
        // on the first button.
        buttons.button2.requestFocus()
        contentView.addView(buttons, buttonLayoutLp)
    }

    companion object {
        private const val TAG = "FloatingView"
    }
}
