/*
 * Implements MainApi by launching this module's main and verification screens from the
 * application-wide context in App.sContext, so callers need no Activity of their own.
 */
package com.hpplay.happyplay.main.api

import android.content.Intent
import com.hpplay.happyplay.lib.api.MainApi
import com.hpplay.happyplay.lib.utils.App
import com.hpplay.happyplay.main.app.MainActivity
import com.hpplay.happyplay.main.app.VerifyActivity

class MainBpi : MainApi{
    override fun startMainActivity() {
        val intent = Intent(App.sContext, MainActivity::class.java)
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws at startActivity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        App.sContext.startActivity(intent)
    }

    override fun startVerifyActivity(action: String?, success: Boolean, imgUrl: String?, sender: String?) {
        val intent = Intent(App.sContext, VerifyActivity::class.java)
        // The four extras go under the keys "action", "success", "imgUrl" and "sender"; nullable
        // strings are stored as null extras.
        intent.putExtra("action",action)
        intent.putExtra("success",success)
        intent.putExtra("imgUrl",imgUrl)
        intent.putExtra("sender",sender)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        App.sContext.startActivity(intent)
    }

}
