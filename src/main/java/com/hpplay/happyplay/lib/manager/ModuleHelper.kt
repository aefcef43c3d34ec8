/*
 * Lazily creates and caches one instance of each feature module's API interface. It loads a
 * concrete class by its fully qualified name through the application context's class loader and
 * instantiates it reflectively. Each getter reads its companion field and calls loadClass only
 * while that field is null, then stores and returns the result. A failed load leaves the field
 * null, so the next call tries again. There is no locking, so two first calls made at the same
 * moment can each build an instance, and the later one is kept.
 */
package com.hpplay.happyplay.lib.manager

import com.hpplay.happyplay.lib.api.BannerApi
import com.hpplay.happyplay.lib.api.CibnApi
import com.hpplay.happyplay.lib.api.MainApi
import com.hpplay.happyplay.lib.api.PlayerApi
import com.hpplay.happyplay.lib.api.PluginApi
import com.hpplay.happyplay.lib.utils.App
import com.hpplay.happyplay.lib.utils.LePlayLog

/**
 * 获取功能模块的实例
 */
class ModuleHelper {
    companion object {
        private const val TAG = "ModuleHelper"

        /**
         * These fields are public and mutable, so code that assigns one directly bypasses loading;
         * the getters return whatever is stored.
         */
        var sMainApi: MainApi? = null
        var sPlayerApi: PlayerApi? = null
        var sBannerApi: BannerApi? = null
        var sPluginApi: PluginApi? = null
        var sCibnApi: CibnApi? = null

        /**
         * These names must match the implementing classes exactly, or loadClass fails and the
         * matching getter keeps returning null.
         */
        private const val CLASS_NAME_MAINBPI = "com.hpplay.happyplay.main.api.MainBpi"
        private const val CLASS_NAME_PLAYERBPI = "com.hpplay.happyplay.player.api.PlayerBpi"
        private const val CLASS_NAME_BANNERBPI = "com.hpplay.happyplay.banner.api.BannerBpi"
        private const val CLASS_NAME_PLUGINAPI = "com.hpplay.happyplay.aw.api.PluginBpi"
        private const val CLASS_NAME_CIBNBPI = "com.hpplay.happyplay.cibn.api.CibnBpi"

        @JvmStatic
        fun getPluginApi(): PluginApi? {
            if (sPluginApi == null) {
                sPluginApi = loadClass(CLASS_NAME_PLUGINAPI, PluginApi::class.java);
            }
            return sPluginApi
        }

        @JvmStatic
        fun getCibnApi(): CibnApi? {
            if (sCibnApi == null) {
                sCibnApi = loadClass(CLASS_NAME_CIBNBPI, CibnApi::class.java);
            }
            return sCibnApi
        }

        @JvmStatic
        fun getMainApi(): MainApi? {
            if (sMainApi == null) {
                sMainApi = loadClass(CLASS_NAME_MAINBPI, MainApi::class.java)
            }
            return sMainApi
        }

        @JvmStatic
        fun getPlayerApi(): PlayerApi? {
            if (sPlayerApi == null) {
                sPlayerApi = loadClass(CLASS_NAME_PLAYERBPI, PlayerApi::class.java)
            }
            return sPlayerApi
        }

        @JvmStatic
        fun getBannerApi(): BannerApi? {
            if (sBannerApi == null) {
                sBannerApi = loadClass(CLASS_NAME_BANNERBPI, BannerApi::class.java)
            }
            return sBannerApi
        }

        @JvmStatic
        fun <T> loadClass(name: String, classOfT: Class<T>): T? {
            try {
                val cl = App.sContext?.classLoader?.loadClass(name)
                return cl?.newInstance() as T?
            } catch (e: Exception) {
                TalkReportHelper.reportAppError(TAG, 10030040, "load class异常,name:$name")
                LePlayLog.w(TAG, e)
            } catch (e: Error) {
                TalkReportHelper.reportAppError(TAG, 10030041, "load class错误,name:$name")
                LePlayLog.w(TAG, e)
            }
            return null
        }
    }

}
