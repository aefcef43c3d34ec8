/*
 * Requests the runtime permissions an activity still lacks and reports the outcome to a listener.
 * checkPermission builds the wanted set from the API level and channel and drops permissions
 * already granted. It then either requests the rest with code 100 or calls the listener with
 * success right away. When a request is made, the activity must forward its
 * onRequestPermissionsResult call here, or the listener never hears back. That method reports
 * success for code 100 whatever the grant results are.
 */
package com.hpplay.happyplay.lib.manager

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import com.hpplay.happyplay.lib.utils.ChannelUtil
import com.hpplay.happyplay.lib.utils.LePlayLog
import com.hpplay.happyplay.lib.utils.PermissionUtil

/**
 * listener receives PERMISSION_SUCCESS or PERMISSION_FAILED.
 */
class PermissionHelper(private val listener: PermissionLintener) {
    companion object {
        private const val TAG = "PermissionHelper"
        private const val WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE"
        private const val RECORD_AUDIO = "android.permission.RECORD_AUDIO"
        private const val ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION"

        const val PERMISSION_SUCCESS = 1
        const val PERMISSION_FAILED = 2
    }

    interface PermissionLintener {
        fun permissionBack(state: Int)
    }

    /**
     * When nothing is needed or everything is already granted, the listener is called
     * synchronously. Otherwise the answer comes later through onRequestPermissionsResult.
     */
    fun checkPermission(activity: Activity) {
        val permissionGroup: Array<String>? = createPermissionGroup()
        val permissionList = ArrayList<String>()
        if (permissionGroup != null) {
            for (i in permissionGroup.indices) {
                val permissionString = permissionGroup[i]
                if (PermissionUtil.checkSelfPermission(
                        activity,
                        permissionString
                    )
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    permissionList.add(permissionString)
                }
            }
        }
        if (permissionList.isNotEmpty()) {
            try {
                val strings = permissionList.toTypedArray()
                // Request code 100 must match the check in onRequestPermissionsResult.
                PermissionUtil.requestPermissions(activity, strings, 100)
            } catch (e: Exception) {
                LePlayLog.e(
                        TAG,
                        "WelcomeActivity:line 167==========Permission Exception！！！$e"
                )
                TalkReportHelper.reportAppError(
                        TAG,
                        10030042,
                        "获取权限失败"
                )
                // The same request is tried once more; a second exception here propagates to the
                // caller.
                PermissionUtil.requestPermissions(
                        activity,
                        permissionList.toTypedArray(),
                        100
                )
            }
        } else {
            listener.permissionBack(PERMISSION_SUCCESS)
        }
    }

    //应用权限
    private fun createPermissionGroup(): Array<String>? {
        // Example: API 28 on a demonstrate channel yields storage, audio and location. API 22
        // yields an empty list, which becomes null and leads checkPermission straight to success.
        var permissionArray: Array<String>? = null
        val permissionList = ArrayList<String>()
        // Storage and audio are only requested from API level M upward, since runtime permissions
        // start there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionList.add(WRITE_EXTERNAL_STORAGE)
            if (ChannelUtil.isDemonstrate()) {
                permissionList.add(RECORD_AUDIO)
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            permissionList.add(ACCESS_FINE_LOCATION)
        }
        if (permissionList.size == 0) {
            permissionArray = null
        } else if (permissionList.size > 0) {
            permissionArray = permissionList.toTypedArray()
        }
        return permissionArray
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // grantResults is only logged, so for code 100 the listener gets PERMISSION_SUCCESS
        // whatever the user chose.
        if (requestCode == 100) {
            LePlayLog.w(
                    TAG,
                    "onRequestPermissionsResult requestCode: $requestCode"
            )
            LePlayLog.w(
                    TAG,
                    "onRequestPermissionsResult grantResults.length: " + grantResults.size
            )
            listener.permissionBack(PERMISSION_SUCCESS)
        } else {
            LePlayLog.w(
                    TAG,
                    "onRequestPermissionsResult faild requestCode: $requestCode"
            )
            listener.permissionBack(PERMISSION_FAILED)
            TalkReportHelper.reportAppError(
                    TAG,
                    10030043,
                    "申请权限用户未允许"
            )
        }
    }
}
