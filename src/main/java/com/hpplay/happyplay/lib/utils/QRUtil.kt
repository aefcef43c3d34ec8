/*
 * Builds QR code images that can carry a centred logo. createQRDrawable runs the pipeline:
 * createQRCode encodes the text, addQrLogo paints a logo over the centre, and
 * Util.bitmapAddCornerRadius rounds the corners. The result is wrapped in a BitmapDrawable.
 * drawableToBitmap and resize are helpers that addQrLogo uses to turn the logo resource into a
 * scaled bitmap. Each step catches its own exceptions, logs them, reports them through
 * TalkReportHelper, and hands back null or a partly finished bitmap.
 */
package com.hpplay.happyplay.lib.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import com.hpplay.happyplay.lib.manager.TalkReportHelper
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import java.util.Hashtable

class QRUtil {
    companion object {
        /**
         * Tag used for every error report and log line in this class.
         */
        const val TAG = "CloudActivity"

        /**
         * 创建二维码drawable
         */
        fun createQRDrawable(url: String, size: Int, padding: Int, resId: Int): Drawable {
            // If encoding fails this is null, so the logo and corner steps are skipped and the
            // drawable wraps a null bitmap.
            var qrcode = createQRCode(url, size, padding)
            if (qrcode != null) {
                qrcode = addQrLogo(qrcode, padding, resId)
                qrcode = Util.bitmapAddCornerRadius(qrcode, Dimen.PX_8)
            }
            val bd = BitmapDrawable(qrcode)
            // Bounds are always size by size, so a bitmap that createQRCode cropped smaller is
            // stretched back to the requested size when drawn.
            bd.setBounds(0, 0, size, size)
            return bd
        }

        /**
         * 创建原始二维码
         */
        fun createQRCode(qrUrl: String, size: Int, padding: Int): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                val hints = Hashtable<EncodeHintType, Any>()
                hints[EncodeHintType.CHARACTER_SET] = "utf-8"
                // Level H tolerates roughly 30% damaged modules, which is what lets the logo drawn
                // over the centre still scan.
                hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
                val bitMatrix = QRCodeWriter().encode(
                    qrUrl,
                    BarcodeFormat.QR_CODE,
                    size,
                    size,
                    hints
                )
                val qrWidth = bitMatrix.width
                val qrHeight = bitMatrix.height
                val pixels = IntArray(qrWidth * qrHeight)
                // These hold the first dark module found in a row-major scan, which is the
                // top-left corner of the top-left finder pattern. Both equal the quiet-zone width,
                // and they stay 0 if no module is dark.
                var min_x = 0
                var min_y = 0
                if (size > 0) {
                    var top_flag = true
                    for (y in 0..size - 1) {
                        if (size > 0) {
                            for (x in 0..size - 1) {
                                // Each matrix cell becomes one opaque pixel: black when set, white
                                // otherwise.
                                if (bitMatrix[x, y]) {
                                    if (top_flag) {
                                        top_flag = false
                                        min_x = x
                                        min_y = y
                                    }
                                    pixels[y * size + x] = Color.BLACK
                                } else {
                                    pixels[y * size + x] = Color.WHITE
                                }
                            }
                        }
                    }
                }
                bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                bitmap.setPixels(pixels, 0, size, 0, 0, size, size)
                // Cropping happens only when the margin is wider than padding. It then keeps
                // exactly padding pixels on each side. For example, with size 300, margin 20 and
                // padding 8, the crop starts at 12 and is 276 by 276. min_x is used for width and
                // min_y for height because the margins are symmetric.
                if (min_x > padding) {
                    min_x -= padding
                    min_y -= padding
                    if (min_x >= 0 && min_y >= 0) {
                        bitmap = Bitmap.createBitmap(
                            bitmap,
                            min_x,
                            min_y,
                            qrWidth - min_x * 2,
                            qrHeight - min_y * 2
                        )
                    }
                }
            } catch (e: Exception) {
                // On any failure the error is reported and logged, and null is returned.
                TalkReportHelper.reportAppError(TAG, 10030082, "createQRCode\u5931\u8d25")
                LePlayLog.w(TAG, e)
                bitmap = null
            }
            return bitmap
        }

        /**
         * 给二维码中间添加logo
         */
        fun addQrLogo(qr: Bitmap, padding: Int, logoId: Int): Bitmap {
            var combine = qr
            var logo: Bitmap
            var sw = 0f
            var sh = 0f
            var qw = 0
            var qh = 0
            try {
                // If the logo resource cannot be loaded, the QR bitmap is returned unchanged.
                val logoDrawable = Res.getDrawable(logoId) ?: return qr
                qw = qr.width
                qh = qr.height
                val logoBitmap = drawableToBitmap(logoDrawable)
                val width = logoBitmap.width.toFloat()
                val height = logoBitmap.height.toFloat()
                // The logo width is the QR width minus both paddings, divided by 2.63, and the
                // height keeps the logo's aspect ratio. For example, qw 276 and padding 8 give 260
                // / 2.63 ≈ 98.9. A 200 by 100 logo then scales to about 98.9 by 49.4.
                val scaleWidth = (qw - padding * 2) / 2.63f
                val scaleHeight = height * scaleWidth / width
                logo = resize(logoBitmap, scaleWidth, scaleHeight)
                sw = logo.width.toFloat()
                sh = logo.height.toFloat()
                combine = Bitmap.createBitmap(qw, qh, Bitmap.Config.ARGB_8888)
            } catch (e: Exception) {
                TalkReportHelper.reportAppError(TAG, 10030083, "addQrLogo\u5931\u8d25")
                LePlayLog.w(TAG, e)
                return combine
            }
            try {
                val canvas = Canvas(combine)
                canvas.drawBitmap(qr, 0f, 0f, null)
                // A square 4 px larger than the logo, cleared to a colour with zero alpha, is
                // centred under the logo.
                val w = (sw + 4).toInt()
                val h = (sh + 4).toInt()
                val bg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                bg.eraseColor(Color.parseColor("#00FFFFFF"))
                canvas.drawBitmap(
                    bg,
                    ((qw - bg.getWidth()) / 2).toFloat(),
                    ((qh - bg.getHeight()) / 2).toFloat(),
                    null
                )
                canvas.drawBitmap(logo, (qw - sw) / 2, (qh - sh) / 2, null)
                canvas.save()
                canvas.restore()
            } catch (e: Exception) {
                TalkReportHelper.reportAppError(TAG, 10030083, "addQrLogo\u5931\u8d25")
                LePlayLog.w(TAG, e)
            }
            return combine
        }

        /**
         * Renders a drawable at its intrinsic size. Opaque drawables use RGB_565; anything with
         * transparency uses ARGB_8888 so alpha is kept. A drawable with no intrinsic size makes
         * createBitmap throw, which addQrLogo catches.
         */
        fun drawableToBitmap(drawable: Drawable): Bitmap {
            val width = drawable.intrinsicWidth
            val height = drawable.intrinsicHeight

            val bitmap =
                Bitmap.createBitmap(
                    width,
                    height,
                    if ((drawable.opacity != PixelFormat.OPAQUE)) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
                )

            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, width, height)
            drawable.draw(canvas)

            return bitmap
        }

        /**
         * Scales with per-axis factors newWidth/width and newHeight/height, using filtering. The
         * output size is the scaled size rounded by createBitmap.
         */
        fun resize(bitmap: Bitmap, newWidth: Float, newHeight: Float): Bitmap {
            val width = bitmap.width
            val height = bitmap.height
            // 定义矩阵对象
            val matrix = Matrix()
            // 缩放原图
            matrix.postScale(newWidth / width, newHeight / height)
            // 创建新的图片
            return Bitmap.createBitmap(
                bitmap, 0, 0, width, height,
                matrix, true
            )
        }
    }
}
