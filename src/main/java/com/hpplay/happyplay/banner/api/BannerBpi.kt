/*
 * Exposes the banner screen through BannerApi by starting BannerActivity in a new task.
 */
package com.hpplay.happyplay.banner.api

import android.content.Intent
import com.hpplay.happyplay.banner.app.BannerActivity
import com.hpplay.happyplay.lib.api.BannerApi
import com.hpplay.happyplay.lib.utils.App

class BannerBpi : BannerApi {
    override fun starBannerActivity() {
        val intent = Intent(App.sContext, BannerActivity::class.java)
        // Needed whenever the context is not an Activity, since startActivity otherwise throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        App.sContext.startActivity(intent)
    }
}
