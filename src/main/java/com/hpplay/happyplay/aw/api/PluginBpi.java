package com.hpplay.happyplay.aw.api;

import android.content.Intent;

import com.hpplay.happyplay.aw.app.H5Activity;
import com.hpplay.happyplay.aw.app.LoginActivity;
import com.hpplay.happyplay.aw.manager.AuthManager;
import com.hpplay.happyplay.aw.util.AppConst;
import com.hpplay.happyplay.aw.util.AppUrl;
import com.hpplay.happyplay.lib.api.PluginApi;
import com.hpplay.happyplay.lib.model.PassMsgBean;
import com.hpplay.happyplay.lib.utils.App;

/**
 * The login and enterprise-auth screens of this module, which lib reaches by class name
 * (ModuleHelper.getPluginApi()).
 */
public class PluginBpi implements PluginApi {

    /** Opens the login page; a pass request that waits for the login comes along. */
    @Override
    public void goToLogin(PassMsgBean passMsgBean) {
        Intent intent = new Intent(App.sContext, LoginActivity.class);
        intent.putExtra("passMsgBean", passMsgBean);
        intent.putExtra("url", AppUrl.URL_LOGIN);
        intent.putExtra("entryType", AppConst.H5_FROM_DING_LOGIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.sContext.startActivity(intent);
    }

    @Override
    public void requestEnterpriseAuth() {
        AuthManager.getInstance().requestDeviceEnterpriseAuth(true);
    }

    /** Shows the page of the enterprise licence this device just got. */
    @Override
    public void showEnterpriseAuthSuccess() {
        Intent intent = new Intent(App.sContext, H5Activity.class);
        intent.putExtra("url", AppUrl.getMyEnterpriseAuthUrl());
        intent.putExtra("entryType", AppConst.H5_FROM_DING_AUTH);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.sContext.startActivity(intent);
    }
}
