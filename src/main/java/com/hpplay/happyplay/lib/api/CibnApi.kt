package com.hpplay.happyplay.lib.api

/**
 * Reports what is cast on CIBN-licensed channels.
 */
interface CibnApi {
    fun reportUrl(title: String?, url: String?)
}
