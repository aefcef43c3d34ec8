package com.hpplay.happyplay.aw.model;

/**
 * Values that the web pages read through getParamsFromAndroid(), sent as JSON.
 */
public class H5ParamsBean {
    public String appid;
    public String token;
    public String uid;
    public String hid;
    public String mac;
    public String ehid;
    public String name;
    public int version;
    public String language;
    public String session;
    public String uuid;
    public String entryType;
    /** 1 hides the page's own header. */
    public int closeHeader;
}
