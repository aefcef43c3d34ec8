/*
 * Declares calls for login and for requesting or confirming enterprise auth.
 */
package com.hpplay.happyplay.lib.api

import com.hpplay.happyplay.lib.model.PassMsgBean

interface PluginApi {
    fun goToLogin(passMsgBean: PassMsgBean?)
    fun requestEnterpriseAuth()
    fun showEnterpriseAuthSuccess()
}
