/*
 * Builds a focusable tile for one BaseDMPBean entry: a hidden type label and a rounded panel
 * holding an icon and a one-line name, with weighted blank views around them. The tile is its own
 * focus listener. Gaining focus notifies the item listener, scales the tile to 1.08 over 300 ms,
 * starts the name scrolling and switches to the highlighted look; losing focus reverses each step.
 * A FolderBean shows the highlight by changing its icon by mimeType, any other entry by changing
 * the panel colour. onFocusChange calls invalidate, so onDraw adds or drops the white focus
 * border.
 */
package com.hpplay.happyplay.aw.dmp

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.hpplay.happyplay.lib.utils.VHelper
import com.hpplay.happyplay.lib.utils.DrawableUtil
import com.hpplay.happyplay.lib.utils.LeColor
import com.hpplay.happyplay.lib.utils.Util
import com.hpplay.happyplay.lib.utils.Dimen
import com.hpplay.happyplay.plugin.R
import com.hpplay.sdk.sink.dmp.BaseDMPBean
import com.hpplay.sdk.sink.dmp.FolderBean

class DMPItemView(context: Context) : FrameLayout(context), View.OnFocusChangeListener {
    companion object {
        /**
         * Ids set on the child views in init, so holders of the tile can look the children up by
         * id.
         */
        const val LAYOUT_LAYOUT = 50000601
        const val LAYOUT_ICON = 50000602
        const val LAYOUT_NAME = 50000603
        const val LAYOUT_TYPE = 50000604
        const val TAG = "DMPView"
    }

    private val mlayout: LinearLayout
    private lateinit var name: MarqueTextView
    private val icon: ImageView
    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    fun setOnItemSelectedLitener(listener: OnItemSelectedListener) {
        mListener = listener
    }

    /**
     * Set from outside and read by selected and unSelected on each focus change; while it is null
     * the non-folder branch applies and only the panel colour changes.
     */
    var baseDMPBean: BaseDMPBean? = null
    private lateinit var mPaint: Paint
    private var mListener: OnItemSelectedListener? = null

    interface OnItemSelectedListener {
        fun OnItemSelected(view: View)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBorder(canvas)
    }

    private fun drawBorder(canvas: Canvas) {
        // The border is drawn only while focused; the invalidate in onFocusChange makes it appear
        // and disappear.
        if (hasFocus()) {
            mPaint.reset()
            mPaint.setStyle(Paint.Style.STROKE)
            mPaint.setAntiAlias(true)
            val rect = RectF()
            // Inset by half of the 3 px stroke, because the stroke is centred on the rectangle
            // edge: at width 300 the rect spans 1.5 to 298.5 and the stroke covers 0 to 300,
            // inside the view.
            rect.left = 1.5f //设置矩形左边距
            rect.top = 1.5f //设置矩形的上边距
            rect.right = width.toFloat() - 1.5f //设置矩形的右边距
            rect.bottom = height.toFloat() - 1.5f //设置矩形的下边距
            mPaint.color = Color.WHITE
            mPaint.strokeWidth = 3f //设置画笔粗细
            canvas.drawRoundRect(rect, 13f, 13f, mPaint)
        }
    }

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            if (mListener != null) {
                // The listener gets the view the framework passed, which is this tile because init
                // registers the tile as its own focus listener.
                mListener!!.OnItemSelected(view!!)
            }
            scaleViewZoom()
            //获取焦点时名称滚动
            selected()
        } else {
            scaleViewDefault()
            //路径名称滚动变为默认样式
            unSelected()
        }
        invalidate()
    }

    private fun selected() {
        name.setAutoMarque(true)
        if (baseDMPBean is FolderBean) {
            // Only mimeTypes 101, 102, 103 and 105 change the icon; any other value leaves the
            // current drawable in place.
            when ((baseDMPBean as FolderBean).mimeType) {
                101 -> icon.setImageDrawable(Util.getDrawable(R.mipmap.music_n))
                102 -> icon.setImageDrawable(Util.getDrawable(R.mipmap.video_n))
                103 -> icon.setImageDrawable(Util.getDrawable(R.mipmap.picture_n))
                105 -> icon.setImageDrawable(Util.getDrawable(R.mipmap.file_n))
            }
        } else {
            // Non-folder entries keep the storage icon from init and show focus with a blue panel;
            // unSelected restores the panel colour init set.
            mlayout.setBackgroundDrawable(
                DrawableUtil.getCornerRadiusDrawable(
                    LeColor.BLUE, Dimen.PX_20
                )
            )
        }
    }

    private fun unSelected() {
        name.setAutoMarque(false)
        if (baseDMPBean is FolderBean) {
            when ((baseDMPBean as FolderBean).mimeType) {
                101 -> icon.setImageDrawable(Util.getDrawable(R.mipmap.music_f))
                102 -> icon.setImageDrawable(Util.getDrawable(R.mipmap.video_f))
                103 -> icon.setImageDrawable(Util.getDrawable(R.mipmap.picture_f))
                105 -> icon.setImageDrawable(Util.getDrawable(R.mipmap.file_f))
            }
        } else {
            mlayout.setBackgroundDrawable(
                DrawableUtil.getCornerRadiusDrawable(
                    LeColor.TRANS_WHITE_85, Dimen.PX_20
                )
            )
        }
    }

    private fun scaleViewZoom() {
        // 1.08 enlarges the tile by 8%: one 300 px wide is drawn 324 px wide, scaled around its
        // pivot.
        scaleView(this, 1.08f, 300)
    }

    private fun scaleViewDefault() {
        scaleView(this, 1.0f, 300)
    }

    /**
     * Each ObjectAnimator has a single target value, so it starts from the view's current scale,
     * and a focus change during an animation carries on from where it is.
     */
    private fun scaleView(view: View?, scale: Float, duration: Long) {
        if (view == null) {
            return
        }
        val anim1 = ObjectAnimator.ofFloat(view, "scaleX", scale)
        val anim2 = ObjectAnimator.ofFloat(view, "scaleY", scale)
        val animatorSet = AnimatorSet()
        animatorSet.setDuration(duration)
        animatorSet.play(anim1).with(anim2)
        animatorSet.start()
    }

    init {
        //类型栏
        var frameParams = VHelper.createFrameCustomParams(ViewGroup.LayoutParams.WRAP_CONTENT, Dimen.PX_80)
        val type = VHelper.createTextView(context, LeColor.WHITE, Dimen.PX_56)
        type.id = LAYOUT_TYPE
        // Starts GONE and takes no space until something finds it by LAYOUT_TYPE and shows it.
        type.visibility = GONE
        addView(type, frameParams)
        //外层布局
        frameParams = VHelper.createFrameCustomParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimen.PX_340)
        mlayout = VHelper.createLinearLayout(context)
        mlayout.id = LAYOUT_LAYOUT
        mlayout.orientation = LinearLayout.VERTICAL
        mlayout.gravity = Gravity.CENTER_HORIZONTAL
        mlayout.setBackgroundDrawable(
            DrawableUtil.getCornerRadiusDrawable(
                LeColor.TRANS_WHITE_85, Dimen.PX_20
            )
        )
        addView(mlayout, frameParams)
        //第一个空白view
        var params = VHelper.createLinearCustomParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        // Blank views weighted 3, 2 and 3 share the panel height left after the icon and name: 160
        // px spare gives 60 above the icon, 40 between icon and name, 60 below.
        params.weight = 3f
        val view7 = View(context)
        mlayout.addView(view7, params)
        //icon
        var lineParams = VHelper.createLinearCustomParams(Dimen.PX_134, Dimen.PX_134)
        icon = ImageView(context)
        icon.id = LAYOUT_ICON
        icon.scaleType = ImageView.ScaleType.FIT_XY
        icon.setImageDrawable(Util.getDrawable(R.mipmap.storage_f))
        mlayout.addView(icon, lineParams)
        //空白view
        params = VHelper.createLinearCustomParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        params.weight = 2f
        val view8 = View(context)
        mlayout.addView(view8, params)
        //name
        lineParams = VHelper.createLinearWrapParams()
        name = MarqueTextView(context)
        name.id = LAYOUT_NAME
        name.ellipsize = TextUtils.TruncateAt.MARQUEE
        // -1 repeats the marquee without end; it needs the single-line setting below, and selected
        // turns scrolling on through setAutoMarque.
        name.marqueeRepeatLimit = -1
        name.isSingleLine = true
        name.setTextColor(LeColor.WHITE)
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_42.toFloat())
        mlayout.addView(name, lineParams)
        //最后一个空白view
        params = VHelper.createLinearCustomParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        params.weight = 3f
        val view9 = View(context)
        mlayout.addView(view9, params)
        mPaint = Paint()
        // A FrameLayout skips onDraw unless told otherwise; the border is drawn there.
        setWillNotDraw(false)
        // Focusable so key navigation can land on the tile and trigger onFocusChange.
        this.isFocusable = true
        onFocusChangeListener = this
    }
}
