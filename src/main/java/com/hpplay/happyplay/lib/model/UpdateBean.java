package com.hpplay.happyplay.lib.model;

/**
 * Answer of the update server.
 */
public class UpdateBean {
    public int status;
    public DataEntity data;

    public static class DataEntity {
        public String aurl;
        /** Empty when the answer leaves them out; a JSON null (none) comes as null, which callers take as empty. */
        public String amd5 = "";
        public String upNotes = "";
        public int aversion;
        public int forceup;
    }
}
