/*
 * Declares calls that start the main activity or the verify activity.
 */
package com.hpplay.happyplay.lib.api

interface MainApi {
    fun startMainActivity()
    fun startVerifyActivity(action: String?, success: Boolean, imgUrl: String?, sender: String?)
}
