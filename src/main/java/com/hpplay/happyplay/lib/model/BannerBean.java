/*
 * Plain data holder for a banner response, with status fields and a list of Table entries; each
 * entry carries one item's text, image fields and size, and an event type with its body.
 */
package com.hpplay.happyplay.lib.model;

import java.util.ArrayList;

public class BannerBean {
    public int code = 0;
    public boolean success = false;
    public long getDataTime = 0;
    public int versionCode = 0;
    public boolean wrSwitch = true;
    /**
     * Left null until assigned, while every other field here starts with a default.
     */
    public ArrayList<Table> data;

    public static class Table {
        public long id = 0;
        public String title = "";
        public String descInfo = "";
        public String icon = "";
        public String image = "";
        public String imageFormat = "";
        public int imageHeight = 0;
        public int imageWidth = 0;
        public int eventType = 0;
        public String eventBody = "";
        public String remark = "";
        public String richText = "";
        public String code = "";
    }

}
