package com.hpplay.happyplay.lib.model;

/**
 * Answer of the update server.
 */
public class UpdateBean {
    public int status;
    public DataEntity data;

    public static class DataEntity {
        public String aurl;
        /** Empty, not null, when the answer leaves them out: the update dialog takes both as given. */
        public String amd5 = "";
        public String upNotes = "";
        public int aversion;
        public int forceup;
    }
}
