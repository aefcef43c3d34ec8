/*
 * Mutable holder for one address entry: a type code, a round-trip time and a URL string, each set
 * and read through plain accessors.
 */
package com.netease.lava.api.model;

/**
 * URL参数实体类
 */
public class RTCUrlParam {
    private int addressType;
    private int addressRtt;
    private String addressUrl;

    /**
     * Returns a new instance with type and rtt at 0 and url null until the setters run.
     */
    public static RTCUrlParam create() {
        return new RTCUrlParam();
    }

    public int getType() {
        return addressType;
    }

    public int getRtt() {
        return addressRtt;
    }

    public String getUrl() {
        return addressUrl;
    }

    public void setType(int value) {
        addressType = value;
    }

    public void setRtt(int rtt) {
        addressRtt = rtt;
    }

    public void setUrl(String url) {
        addressUrl = url;
    }
}
