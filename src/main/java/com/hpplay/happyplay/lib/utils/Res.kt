/*
 * Resolves strings, string arrays and drawables from the application context held in App.sContext.
 * Failures never reach the caller: each one is reported to TalkReportHelper with a distinct code,
 * logged, and replaced by a fallback value. The fallback is "" for a string, a one-element array
 * holding "" for an array, and null for a drawable.
 */
package com.hpplay.happyplay.lib.utils

import android.graphics.drawable.Drawable

import com.hpplay.happyplay.lib.manager.TalkReportHelper

class Res {
    companion object {
        const val TAG = "Res"

        /**
         * Lets Kotlin callers write Res[id] as shorthand for getResString.
         */
        @JvmStatic
        operator fun get(resId: Int): String {
            return getResString(resId)
        }

        /**
         * 获取资源字符串
         */
        @JvmStatic
        fun getResString(resId: Int): String {
            try {
                return App.sContext!!.getResources().getString(resId)
            } catch (e: Exception) {
                TalkReportHelper.reportAppError(TAG, 10030084, "getString\u5f02\u5e38")
                LePlayLog.W(TAG, e)
            } catch (e: Error) {
                TalkReportHelper.reportAppError(TAG, 10030085, "getString\u9519\u8bef")
                LePlayLog.W(TAG, e)
            }
            return ""
        }

        @JvmStatic
        fun getArray(resId: Int): Array<String> {
            return getResStringArray(resId)
        }

        @JvmStatic
        fun getResStringArray(resId: Int): Array<String> {
            try {
                return App.sContext.getResources().getStringArray(resId)
            } catch (e: Exception) {
                TalkReportHelper.reportAppError(
                    TAG,
                    10030086,
                    "getStringArray\u5f02\u5e38"
                )
                LePlayLog.W(TAG, e)
            } catch (e: Error) {
                TalkReportHelper.reportAppError(
                    TAG,
                    10030087,
                    "getStringArray\u9519\u8bef"
                )
                LePlayLog.W(TAG, e)
            }
            return arrayOf("")
        }

        /**
         * Catches only Exception. addQrLogo treats the null result as "no logo".
         */
        fun getDrawable(resId: Int): Drawable? {
            try {
                return App.sContext!!.getResources().getDrawable(resId)
            } catch (e: Exception) {
                TalkReportHelper.reportAppError(TAG, 10030088, "getDrawable\u5f02\u5e38")
                LePlayLog.w(TAG, e)
            }
            return null
        }
    }
}
