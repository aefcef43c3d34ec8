/*
 * Shows a full-screen cursor image behind a vertical column of five tabs and a back button, all
 * built in code. Moving focus onto a tab checks it. Checking a tab unchecks the tab checked before
 * it, locks the new one against clicks and loads that tab's cursor picture into the shared image
 * view. The companion arrays are parallel lists indexed by tab position, and preClickTab remembers
 * the single checked tab between callbacks; the back button only closes the activity.
 */
package com.hpplay.happyplay.aw.app

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.hpplay.glide.Glide
import com.hpplay.happyplay.lib.utils.VHelper
import com.hpplay.happyplay.lib.utils.DrawableUtil
import com.hpplay.happyplay.lib.utils.LeColor
import com.hpplay.happyplay.lib.app.TalkBaseActivity
import com.hpplay.happyplay.lib.utils.Dimen
import com.hpplay.happyplay.lib.utils.Res
import com.hpplay.happyplay.plugin.R

class CursorActivity : TalkBaseActivity(), CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Set once by createTabView and used only as the parent of the tab checkboxes.
     */
    private var tabRootView: LinearLayout? = null
    /**
     * Shared image view, created before the tabs so it is non-null when onCheckedChanged loads
     * into it and so it sits beneath them in the frame.
     */
    private var cursorView: ImageView? = null
    /**
     * The tab checked last; it starts as the first tab and lets onCheckedChanged uncheck it when
     * another tab becomes checked.
     */
    private var preClickTab: CheckBox? = null

    companion object {
        private const val TAG = "CursorActivity"
        /**
         * Fixed view ids let onCheckedChanged tell tabs apart by comparing ids.
         */
        private const val ID_TAB_1 = 100001
        private const val ID_TAB_2 = 100002
        private const val ID_TAB_3 = 100003
        private const val ID_TAB_4 = 100004
        private const val ID_TAB_5 = 100005
        /**
         * The id onClick matches to close the activity.
         */
        private const val ID_BACK_BUTTON = 200001
        /**
         * tabIds, tabLabels, tabIcons and cursors are read at the same index i, so a new tab needs
         * an entry in every one of them; tabIds.size sets how many tabs are built.
         */
        @JvmStatic
        private val tabIds = intArrayOf(
                ID_TAB_1, ID_TAB_2, ID_TAB_3, ID_TAB_4, ID_TAB_5
        )

        @JvmStatic
        private val tabLabels = intArrayOf(
                R.string.text_label_tab_cursor_1, R.string.text_label_tab_cursor_2, R.string.text_label_tab_cursor_3,
                R.string.text_label_tab_cursor_4, R.string.text_label_tab_cursor_5
        )

        /**
         * Each pair holds the checked icon first and then the default icon, the order createTabs
         * passes to getRadioStateDrawable.
         */
        @JvmStatic
        private val tabIcons = arrayOf(
                intArrayOf(R.mipmap.icon_cursor_tab1_checked, R.mipmap.icon_cursor_tab1_default),
                intArrayOf(R.mipmap.icon_cursor_tab2_checked, R.mipmap.icon_cursor_tab2_default),
                intArrayOf(R.mipmap.icon_cursor_tab3_checked, R.mipmap.icon_cursor_tab3_default),
                intArrayOf(R.mipmap.icon_cursor_tab4_checked, R.mipmap.icon_cursor_tab4_default),
                intArrayOf(R.mipmap.icon_cursor_tab5_checked, R.mipmap.icon_cursor_tab5_default)
        )

        @JvmStatic
        private val cursors = intArrayOf(
                R.mipmap.cursor_1, R.mipmap.cursor_2, R.mipmap.cursor_3, R.mipmap.cursor_4, R.mipmap.cursor_5
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(createRootView())
    }

    /**
     * The image view is added first so it lies behind the RelativeLayout holding the tabs and
     * button, which is inset by the top, left and bottom margins.
     */
    private fun createRootView(): FrameLayout {
        val rootView = VHelper.createRootFrameLayout(this)
        rootView.setBackgroundColor(LeColor.BLACK)
        createImageView(rootView)
        val params = VHelper.createFrameWWrapParams()
        params.topMargin = Dimen.PX_78
        params.leftMargin = Dimen.PX_40
        params.bottomMargin = Dimen.PX_54
        val relativeLayout = RelativeLayout(this)
        rootView.addView(relativeLayout, params)
        createTabView(relativeLayout)
        createButtonView(relativeLayout)
        return rootView
    }

    private fun createTabView(relativeLayout: RelativeLayout) {
        val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        tabRootView = LinearLayout(this)
        tabRootView?.orientation = LinearLayout.VERTICAL
        relativeLayout.addView(tabRootView, params)
        createTabs(tabRootView)
    }

    private fun createImageView(rootView: FrameLayout){
        val params = VHelper.createFrameParams()
        cursorView = ImageView(this)
        cursorView!!.scaleType = ImageView.ScaleType.FIT_XY
        // Shows the first cursor from the start, because the first tab is checked before any
        // listener is attached and so never triggers a load itself.
        Glide.with(this).load(cursors[0]).into(cursorView!!)
        rootView.addView(cursorView, params)
    }

    private fun createTabs(tabView: LinearLayout?) {
        // 左边tab
        val params = VHelper.createLinearCustomParams(Dimen.PX_280, Dimen.PX_80)
        params.bottomMargin = Dimen.PX_24
        val length = tabIds.size
        for (i in 0 until length) {
            val checkBox = CheckBox(this)
            // Checking tab 0 here runs before setOnCheckedChangeListener, so no callback fires and
            // preClickTab is set by hand instead.
            if (i == 0) {
                checkBox.isChecked = true
                preClickTab = checkBox
            }
            checkBox.id = tabIds[i]
            // This position is what onCheckedChanged turns back into an index into cursors.
            checkBox.tag = i
            val drawable = DrawableUtil.getRadioStateDrawable(tabIcons[i][0], tabIcons[i][1])
            // Compound drawables need explicit bounds, 40 px square here, as for the back button
            // icon.
            drawable.setBounds(0, 0, Dimen.PX_40, Dimen.PX_40)
            checkBox.setCompoundDrawables(drawable, null, null, null)
            checkBox.compoundDrawablePadding = Dimen.PX_8
            checkBox.compoundDrawables
            checkBox.text = Res.getResString(tabLabels[i])
            checkBox.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            checkBox.buttonDrawable = null
            checkBox.background = DrawableUtil.getCursorTabBg()
            checkBox.setPadding(Dimen.PX_32, 0, 0, 0)
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_28.toFloat())
            checkBox.setTextColor(DrawableUtil.getCursorTabTextColor())
            checkBox.isFocusable = true
            checkBox.setOnCheckedChangeListener(this)
            // Only tabs get this listener, which is why onFocusChange can cast its view to
            // CheckBox.
            checkBox.onFocusChangeListener = this
            tabView?.addView(checkBox, params)
        }
    }

    private fun createButtonView(relativeLayout: RelativeLayout) {
        val params = RelativeLayout.LayoutParams(Dimen.PX_280, Dimen.PX_80)
        // Pinned to the bottom of the RelativeLayout and centred across it, at the same 280 px
        // width as the tabs.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        val textView = TextView(this)
        textView.id = ID_BACK_BUTTON
        textView.gravity = Gravity.CENTER_VERTICAL
        val drawable = DrawableUtil.getStateDrawable(R.mipmap.icon_cursor_btn_back_default, R.mipmap.icon_cursor_btn_back_focus, R.mipmap.icon_cursor_btn_back_focus)
        drawable.setBounds(0, 0, Dimen.PX_40, Dimen.PX_40)
        textView.setCompoundDrawables(drawable, null, null, null)
        textView.compoundDrawablePadding = Dimen.PX_8
        textView.setPadding(Dimen.PX_32, 0, 0, 0)
        textView.text = Res.getResString(R.string.text_label_btn_back)
        textView.setTextColor(DrawableUtil.getCursorBtnTextColor())
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_28.toFloat())
        textView.background = DrawableUtil.getCursorBtnBg()
        textView.isFocusable = true
        textView.setOnClickListener(this)
        relativeLayout.addView(textView, params)
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val checkBox = v as CheckBox
        // Focus decides selection: when D-pad focus moves from tab 1 to tab 2, tab 1 is unchecked
        // and tab 2 checked. When focus moves on to the back button, the last tab is unchecked, so
        // no tab stays checked while the image keeps its last cursor.
        checkBox.isChecked = hasFocus
    }

    override fun onClick(v: View?) {
        if (v?.id == ID_BACK_BUTTON) {
            finish()
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            // A checked tab is made non-clickable so a click cannot toggle it back off; it becomes
            // clickable again once unchecked.
            buttonView?.isClickable = false
            // Comparing ids skips the swap when the checked tab is already preClickTab; otherwise
            // the old tab is unchecked, which reaches the else branch only if it was still
            // checked.
            if (preClickTab?.id != buttonView?.id) {
                preClickTab?.isChecked = false
                preClickTab = buttonView as CheckBox
            }
            // Example: the third tab has tag 2, so cursors[2], cursor_3, is loaded.
            Glide.with(this).load(cursors[buttonView?.tag.toString().toInt()]).into(cursorView!!)
        } else {
            buttonView?.isClickable = true
        }
    }
}
