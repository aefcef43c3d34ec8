/*
 * Builds the banner screen's view tree in code, assigning fixed ids so the children can later be
 * found by id. The init block adds six layers to a FrameLayout in a set order. Later layers draw
 * on top of earlier ones, so the picture layer covers the video layer, and the video layer covers
 * the title and info. The video and picture layers start GONE and must be made visible to appear.
 * Both carry the same bottom-right back-hint text, and the picture layer's ImageView is hidden as
 * well.
 */
package com.hpplay.happyplay.banner.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.hpplay.happyplay.lib.utils.VHelper
import com.hpplay.happyplay.lib.utils.DrawableUtil
import com.hpplay.happyplay.lib.utils.LeColor
import com.hpplay.happyplay.banner.utils.Drawables
import com.hpplay.happyplay.lib.utils.Dimen
import com.hpplay.happyplay.lib.utils.Res
import com.hpplay.happyplay.lib.view.LoadingView
import com.hpplay.happyplay.plugin.R

class BannerView(context: Context) : FrameLayout(context) {
    companion object {
        const val TAG = "MainView"
        /**
         * View ids for the containers and controls created below. Each value is given to exactly
         * one view in this class.
         */
        const val LAYOUT_CONTENT = 50000103
        const val LAYOUT_LOADING = 50000104
        const val LAYOUT_INFO = 50000105
        const val LAYOUT_VIDEO_LAYOUT = 50000107
        const val LAYOUT_VIDEO_LAYOUT2 = 50000108
        const val LAYOUT_VIDEO_BTN = 50000109
        const val LAYOUT_CURTAIN = 50000110
        const val LAYOUT_PROGRESS = 50000111
        const val LAYOUT_PIC_LAYOUT = 50000112
        const val LAYOUT_PIC = 50000113
        const val LAYOUT_TILE = 50000114

    }

    init {
        // The order below is the z-order: content at the bottom, then loading, title, info, video,
        // and the picture layer on top.
        layoutParams = VHelper.createGroupParams()
        addView(VHelper.createFrameLayout(context, LAYOUT_CONTENT))
        addView(VHelper.createFrameLayout(context, LAYOUT_LOADING))
        addView(createTitleView())
        addView(createInfoView())
        addView(createVideoPalyView())
        addView(createPicView())
    }

    private fun createTitleView(): View {
        val context = context
        val view = VHelper.createFrameLayout(context, LAYOUT_TILE)
        view.isFocusable = false
        // Horizontal padding insets any title content by PX_80 on both sides.
        view.setPadding(Dimen.PX_80, 0, Dimen.PX_80, 0)
        view.setBackgroundDrawable(DrawableUtil.getBannerTitleBg())
        // Fixed-height strip of PX_240, full width, pinned to the bottom edge over a title
        // background drawable.
        val p = VHelper.createFrameCustomParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimen.PX_240)
        p.gravity = Gravity.BOTTOM
        view.layoutParams = p
        return view
    }

    private fun createInfoView(): View {
        val context = context
        val view = VHelper.createFrameLayout(context, LAYOUT_INFO)
        // Height wraps its content and sits at the bottom edge. Because it is added after the
        // title, it draws over the title strip where they overlap.
        val layoutParams = VHelper.createFrameHWrapParams()
        layoutParams.gravity = Gravity.BOTTOM
        view.layoutParams = layoutParams
        return view
    }

    /**
     * Each child is added over the previous one: black backing, video holder, curtain, loading
     * indicator, play button, then the hint. The button and hint therefore stay above the video.
     */
    private fun createVideoPalyView(): View {
        val context: Context = context
        val videoContainer = VHelper.createFrameLayout(context, LAYOUT_VIDEO_LAYOUT)
        videoContainer.visibility = View.GONE

        // Full-size black fill, so the area behind the video holder is black whenever the
        // container is shown.
        val blackView = View(context)
        blackView.setBackgroundColor(LeColor.BLACK)
        blackView.layoutParams = VHelper.createFrameParams()
        videoContainer.addView(blackView)

        val videoView = VHelper.createFrameLayout(context, LAYOUT_VIDEO_LAYOUT2)
        videoContainer.addView(videoView)

        // A second black layer above the video holder. It starts GONE and can be shown to cover
        // the video while keeping the controls above it visible.
        val curtainView = View(context)
        curtainView.id = LAYOUT_CURTAIN
        curtainView.visibility = View.GONE
        curtainView.setBackgroundColor(LeColor.BLACK)
        curtainView.layoutParams = VHelper.createFrameParams()
        videoContainer.addView(curtainView)

        // Centered loading indicator with the loading_data hint. It starts hidden.
        val loadingView = LoadingView(context)
        loadingView.setHintTxt(R.string.loading_data)
        loadingView.id = LAYOUT_PROGRESS
        val loadingParams = VHelper.createFrameWrapParams()
        loadingParams.gravity = Gravity.CENTER
        loadingView.layoutParams = loadingParams
        loadingView.visibility = View.GONE

        videoContainer.addView(loadingView)

        val controllerBtn = ImageView(context)
        controllerBtn.id = LAYOUT_VIDEO_BTN
        // Square button of PX_200 by PX_200, centered horizontally and placed PX_370 from the top,
        // not centered vertically.
        val controllerParams = VHelper.createFrameCustomParams(Dimen.PX_200, Dimen.PX_200)
        controllerParams.topMargin = Dimen.PX_370
        controllerParams.gravity = Gravity.CENTER_HORIZONTAL
        controllerBtn.layoutParams = controllerParams
        controllerBtn.setImageDrawable(Drawables.getVideoIconBg())
        videoContainer.addView(controllerBtn)

        val hint = TextView(context)
        hint.isFocusable = false
        val hintParams = VHelper.createFrameWrapParams()
        // Anchored bottom-right with PX_36 right and PX_44 bottom margins. The text size is in raw
        // pixels, so it follows Dimen rather than the user's font scale.
        hintParams.gravity = Gravity.RIGHT or Gravity.BOTTOM
        hintParams.rightMargin = Dimen.PX_36
        hintParams.bottomMargin = Dimen.PX_44
        hint.layoutParams = hintParams
        hint.text = Res.getResString(R.string.press_back_hint)
        hint.setTextColor(LeColor.WHITE)
        hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_24.toFloat())
        videoContainer.addView(hint)

        return videoContainer
    }


    private fun createPicView(): View {
        val context: Context = context
        // Starts hidden and is added last, so once shown it covers every other layer, including
        // the video.
        val picContainer = VHelper.createFrameLayout(context, LAYOUT_PIC_LAYOUT)
        picContainer.visibility = View.GONE

        val pic = ImageView(context)
        pic.setBackgroundColor(LeColor.BLACK)
        pic.id = LAYOUT_PIC
        // Hidden on its own as well, so showing the container alone reveals only the hint. The
        // image must also be set VISIBLE.
        pic.visibility = View.GONE
        // Full-size params with centered gravity. The black background fills the layer around
        // whatever image is set.
        val loadingParams = VHelper.createFrameParams()
        loadingParams.gravity = Gravity.CENTER
        pic.layoutParams = loadingParams

        picContainer.addView(pic)

        val hint = TextView(context)
        hint.isFocusable = false
        val hintParams = VHelper.createFrameWrapParams()
        hintParams.gravity = Gravity.RIGHT or Gravity.BOTTOM
        hintParams.rightMargin = Dimen.PX_36
        hintParams.bottomMargin = Dimen.PX_44
        hint.layoutParams = hintParams
        hint.text = Res.getResString(R.string.press_back_hint)
        hint.setTextColor(LeColor.WHITE)
        hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_24.toFloat())
        picContainer.addView(hint)

        return picContainer
    }


}
