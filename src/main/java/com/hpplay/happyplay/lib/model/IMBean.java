/*
 * Public-field holder for one message: sender, action, description and timing, plus an optional
 * Data payload.
 */
package com.hpplay.happyplay.lib.model;

public class IMBean {
    public String action = "";
    public String sender = "";
    public String desc;
    public String name;
    public int type;
    public int needBuy;
    public long totalTime;
    public String title;
    public Data content;


    /**
     * Non-static inner class, so creating one needs an enclosing IMBean instance.
     */
    public class Data {
        public boolean success = false;
        public String imgUrl = "";
    }
}
