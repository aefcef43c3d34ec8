/*
 * Draws its drawable clipped to a rounded-rectangle mask: each draw renders the drawable into an
 * off-screen bitmap, applies a cached black mask with DST_IN, then copies the result onto the view
 * canvas. The mask is built by getBitmap at the view's current size and kept until invalidate
 * recycles it.
 */
package com.hpplay.happyplay.main.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Xfermode
import android.widget.ImageView

import com.hpplay.happyplay.lib.utils.Dimen

class RoundImageView(context: Context) : ImageView(context) {
    private val TAG = "RoundImageView"
    private val mPaint: Paint = Paint()
    val TYPE_ROUND = 1
    var TYPE_CIRCLE: Int = 0
        private set

    private var mEntranceBitmap: Bitmap? = null
    private var mMaskBitmap: Bitmap? = null
    private val mXfermode: Xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

    private var paintFlagsDrawFilter: PaintFlagsDrawFilter
    private var type = TYPE_ROUND

    var borderRadius: Int = Dimen.PX_32
    var fPadding: Int = 0
        private set

    init {
        mPaint.isAntiAlias = true
        paintFlagsDrawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    }

    /**
     * Dropping the mask forces onDraw to rebuild it, so a changed borderRadius takes effect only
     * after invalidate is called.
     */
    override fun invalidate() {
        if (mMaskBitmap != null) {
            mMaskBitmap!!.recycle()
            mMaskBitmap = null
        }
        super.invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (drawable == null) {
            return
        }
        if (width < 1 || height < 1) {
            return
        }
        // A new full-size bitmap is allocated on every draw; the size check above keeps
        // createBitmap from receiving zero dimensions.
        mEntranceBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val entranceCanvas = Canvas((mEntranceBitmap!!))
        canvas.drawFilter = paintFlagsDrawFilter
        drawable.setBounds(0, 0, width, height)
        drawable.draw(entranceCanvas)
        // Rebuilt when missing or recycled, since drawing a recycled bitmap throws.
        if (mMaskBitmap == null) {
            mMaskBitmap = getBitmap()
        } else {
            if (mMaskBitmap!!.isRecycled) {
                mMaskBitmap = getBitmap()
            }
        }

        // Keep only the part of the drawable covered by the mask shape
        mPaint.reset()
        // reset cleared the anti-alias flag set in init, which is why it is set again below.
        mPaint.isFilterBitmap = false
        mPaint.xfermode = mXfermode
        mPaint.isAntiAlias = true
        entranceCanvas.drawBitmap(mMaskBitmap!!, 0f, 0f, mPaint)

        // Clearing the transfer mode before the final copy matters: left as DST_IN, drawing onto
        // the view canvas would cut its existing content instead of painting over it.
        mPaint.xfermode = null
        if (mEntranceBitmap != null) {
            mPaint.xfermode = null
            canvas.drawBitmap(mEntranceBitmap!!, 0f, 0f, mPaint)
        }
    }

    fun getBitmap(): Bitmap {
        val output = Bitmap.createBitmap(
                width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.setColor(Color.BLACK)
        paint.isAntiAlias = true
        if (type == TYPE_ROUND) {
            // Example: width 200, height 120 and fPadding 10 give a rect from (10,10) to (190,110)
            // with corners of radius borderRadius; pixels outside stay transparent, so DST_IN
            // removes them from the drawable.
            val rectF = RectF((0 + fPadding).toFloat(), (0 + fPadding).toFloat(), (width - fPadding).toFloat(), (height - fPadding).toFloat())
            canvas.drawRoundRect(rectF, borderRadius.toFloat(), borderRadius.toFloat(), paint)
        } else {
            canvas.drawCircle((width / 2).toFloat(), (width / 2).toFloat(), (width / 2 - fPadding).toFloat(), paint)
        }
        return output
    }


}
