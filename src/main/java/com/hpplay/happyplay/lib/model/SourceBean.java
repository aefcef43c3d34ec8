package com.hpplay.happyplay.lib.model;

import java.util.List;

/**
 * Answer of the source-info server: one entry per requested source id.
 */
public class SourceBean {
    public List<Data> data;

    public static class Data {
        public String sourceId;
        public String url;
        public String imageUrl;
    }
}
