/*
 * Wraps custom views in untitled dialogs with a transparent background and shows them.
 * createCustomDialog is the shared builder. The floating and update variants give the view a
 * reference to its dialog before showing it, then clear that reference when the dialog is
 * dismissed. The update variant also passes the download details to the view and, when a forced
 * update is flagged, locks the dialog.
 */
package com.hpplay.happyplay.lib.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import com.hpplay.happyplay.aw.view.FloatingView
import com.hpplay.happyplay.lib.utils.Dimen

class DialogFactory {
    companion object {
        private const val TAG = "DialogFactory"
        /**
         * 创建自定义Dialog
         */
        @JvmStatic
        fun createCustomDialog(context: Context, view: View): Dialog {
            val dialog = Dialog(context)
            // requestFeature must run before setContentView, otherwise Android throws an
            // AndroidRuntimeException.
            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window?.setBackgroundDrawableResource(
                android.R.color.transparent
            )
            dialog.setContentView(view)
            return dialog
        }

        /**
         * 创建顶部弹窗
         */
        fun showFloatingDialog(context: Context) {
            val floatingView = FloatingView(context)
            val floatingDialog = createCustomDialog(context, floatingView)
            floatingView.dialog = floatingDialog
            floatingDialog.show()
            // Clearing the reference on dismiss keeps the view from holding a dialog that is
            // already closed.
            floatingDialog.setOnDismissListener {
                floatingView.dialog = null
            }
        }

        /**
         * 创建更新弹窗
         */
        fun showUpdateDialog(
            context: Context,
            url: String,
            md5: String,
            des: String,
            forceup: Int
        ) {
            val updateView = UpdateView(context)
            val updateDialog = createCustomDialog(context, updateView)
            updateView.dialog = updateDialog
            updateView.url = url
            updateView.md5 = md5
            updateView.setDes(des)
            // Only the value 1 forces the update; 0 or any other value leaves the dialog
            // cancelable and keeps both buttons visible.
            if (forceup == 1) {
                updateDialog.setCancelable(false)
                updateView.buttons.button1.visibility = View.GONE
                val btn2Params: LinearLayout.LayoutParams =
                    updateView.buttons.button2.layoutParams as LinearLayout.LayoutParams
                // With button1 gone, a fixed left margin positions the remaining button.
                btn2Params.leftMargin = Dimen.PX_185
                updateDialog.setOnKeyListener(UpdateKeyListener(context))
            }
            updateDialog.show()
            updateDialog.setOnDismissListener {
                updateView.dialog = null
            }
        }

        /**
         * 云桌面退出弹框
         */
        fun showCloudDesktopExitDialog(
            context: Context,
            buttonOnclickListener: ConfirmDialogView.ButtonClickListener
        ): Dialog {
            val confirmDialogView = ConfirmDialogView(context)
            confirmDialogView.buttonClickListener = buttonOnclickListener
            val mDialog = createCustomDialog(context, confirmDialogView)
            // The dialog is returned so the caller can dismiss it later.
            mDialog.show()
            return mDialog
        }

    }

}
