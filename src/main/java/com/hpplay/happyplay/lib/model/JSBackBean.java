package com.hpplay.happyplay.lib.model;

/**
 * Login state sent by a web page: type 1 login, 2 paid, 3 logout.
 */
public class JSBackBean {
    public int type;
    public String session;
    public String uuid;
    public int logout_type;
}
