/*
 * Central list of server endpoints and web pages. Each getter picks a debug or release host based
 * on LeboConfig.DEBUG, which is read on every call. API paths are appended to the root host, and
 * the update path to a separate update host. Most API getters log the URL they build.
 */
package com.hpplay.happyplay.lib.utils

class Urls {
    companion object {
        private const val TAG = "Urls"
        private const val DOMAIN_ROOT_RELEASE = "https://saas.service.example/api"

        //测试环境域名
        private const val DOMAIN_ROOT_DEBUG = "https://saas-test.service.example/api"

        /**
         * The update host uses its own port, separate from the API root, and is reached only
         * through getUpdateUrl.
         */
        private const val DOMAIN_UPDATE_ROOT_RELEASE = "https://hotupgrade.service.example:8990"

        //测试环境域名
        private const val DOMAIN_UPDATE_ROOT_DEBUG = "http://test.service.example:8999"

        //版本更新状态地址
        private const val UPDATE_APK = "/Author/UpdateApp"

        //反馈
        private const val URL_FEEDBACK_RELEASE =
            "https://h5.service.example/webapps/h5/rabbit/#/document/feedback"

        //预发布地址
        private const val URL_FEEDBACK_DEBUG =
            "http://h5.test.service.example/webapps/h5/rabbit/#/document/feedback"

        //正式地址
        //帮助
        private const val URL_HELP_RELEASE =
            "https://h5.service.example/webapps/h5/rabbit/#/document/help"

        //预发布地址
        private const val URL_HELP_DEBUG =
            "http://h5.test.service.example/webapps/h5/rabbit/#/document/help"

        //图形验证码
        private const val VERIFY = "/lebo-rabbit/sdk/app/verify-image"

        //创建房间
        private const val CREATE_ROOM = "/lebo-rabbit/sdk/app/createRoom"

        //房间信息
        private const val GET_ROOM_INFO = "/lebo-rabbit/sdk/app/getRoomInfo"

        //加入房间
        private const val ADD_ROOM = "/lebo-rabbit/sdk/app/addRoom"

        //退出房间
        private const val QUIT_ROOM = "/lebo-rabbit/sdk/app/quitRoom"

        //关闭会议
        private const val CLOSE_MEETING = "/lebo-rabbit/sdk/app/dissolutionRoom"

        //敏感词
        private const val SENSITIVE_WORD =
            "/lebo-resource/endpoint/text-censor/check-content?content="

        //隐私协议
        private const val URL_PRIVACY_RELEASE =
            "https://h5.service.example/webapps/tv/rabbit/#/document/privacy"

        //预发布地址
        private const val URL_PRIVACY_DEBUG =
            "http://h5.test.service.example/webapps/tv/rabbit/#/document/privacy"

        //正式地址
        //协议隐私
        private const val URL_PROTOCOL_RELEASE =
            "https://h5.service.example/webapps/tv/rabbit/#/document/userAgreement"

        //预发布地址
        private const val URL_PROTOCOL_DEBUG =
            "http://h5.test.service.example/webapps/tv/rabbit/#/document/userAgreement"

        //帮助
        fun getHelpUrl(): String {
            return if (LeboConfig.DEBUG) URL_HELP_DEBUG else URL_HELP_RELEASE
        }

        //反馈
        fun getFeedbackUrl(): String {
            return if (LeboConfig.DEBUG) URL_FEEDBACK_DEBUG else URL_FEEDBACK_RELEASE
        }

        //协议
        fun getProtocolUrl(): String {
            return if (LeboConfig.DEBUG) URL_PROTOCOL_DEBUG else URL_PROTOCOL_RELEASE
        }

        //隐私
        fun getPrivacyUrl(): String {
            return if (LeboConfig.DEBUG) URL_PRIVACY_DEBUG else URL_PRIVACY_RELEASE
        }

        //根域名
        private fun getRootUrl(): String {
            return if (LeboConfig.DEBUG) DOMAIN_ROOT_DEBUG else DOMAIN_ROOT_RELEASE
        }

        //创建房间
        fun getCreateRoomUrl(): String {
            // Logs each URL at info level before returning it, so every call leaves a log line.
            val url = getRootUrl() + CREATE_ROOM
            LePlayLog.i(TAG, "getCreateRoomUrl url: " + url)
            return url
        }

        //房间信息
        fun getRoomInfoUrl(): String {
            val url = getRootUrl() + GET_ROOM_INFO
            LePlayLog.i(TAG, "getRoomInfoUrl url: " + url)
            return url
        }

        //加入房间
        fun joinRoomUrl(): String {
            val url = getRootUrl() + ADD_ROOM
            LePlayLog.i(TAG, "joinRoomUrl url: " + url)
            return url
        }

        //退出房间
        fun quitRoomUrl(): String {
            val url = getRootUrl() + QUIT_ROOM
            LePlayLog.i(TAG, "quitRoomUrl url: " + url)
            return url
        }

        //关闭会议
        fun closeMeetingUrl(): String {
            val url = getRootUrl() + CLOSE_MEETING
            LePlayLog.i(TAG, "closeMeetingUrl url: " + url)
            return url
        }


        //敏感词
        fun getSensitiveWord(word: String): String {
            // The word is appended unchanged right after the content= query key, so whatever the
            // caller passes becomes the end of the URL.
            val url = getRootUrl() + SENSITIVE_WORD + word
            LePlayLog.i(TAG, "getSensitiveWord url: " + url)
            return url
        }

        //图形验证码
        fun getVerifyUrl(): String {
            val url = getRootUrl() + VERIFY
            LePlayLog.i(TAG, "getVerifyUrl url: " + url)
            return url
        }

        //版本更新根域名
        private fun getUpdateRootUrl(): String {
            return if (LeboConfig.DEBUG) DOMAIN_UPDATE_ROOT_DEBUG else DOMAIN_UPDATE_ROOT_RELEASE
        }

        //版本更新
        fun getUpdateUrl(params: String): String {
            // params is expected to be an already serialized query string. A "?" is inserted
            // before it, and it is not modified.
            val url = getUpdateRootUrl() + UPDATE_APK + "?" + params
            LePlayLog.i(TAG, "getUpdateUrl url: " + url)
            return url
        }
    }
}
