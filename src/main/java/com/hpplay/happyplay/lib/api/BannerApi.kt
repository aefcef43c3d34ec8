/*
 * Declares one call that starts the banner activity.
 */
package com.hpplay.happyplay.lib.api

interface BannerApi {
    fun starBannerActivity()
}
