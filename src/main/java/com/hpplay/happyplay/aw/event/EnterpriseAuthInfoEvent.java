package com.hpplay.happyplay.aw.event;

import com.hpplay.happyplay.aw.model.EnterpriseAuthBean;

/**
 * The device's enterprise licence: status 0 valid, 1 expired, with the licence entry it was read
 * from.
 */
public class EnterpriseAuthInfoEvent {
    public int status;
    public EnterpriseAuthBean.EnterpriseAuth auth;

    public EnterpriseAuthInfoEvent(int status, EnterpriseAuthBean.EnterpriseAuth auth) {
        this.status = status;
        this.auth = auth;
    }
}
