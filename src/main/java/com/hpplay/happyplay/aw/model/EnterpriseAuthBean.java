package com.hpplay.happyplay.aw.model;

import java.util.List;

/**
 * Answer of the enterprise licence server: the licences bound to this device's ehid.
 */
public class EnterpriseAuthBean {
    public List<EnterpriseAuth> data;

    public static class EnterpriseAuth {
        /** 0 valid, anything else expired. */
        public int isExpired;
    }
}
