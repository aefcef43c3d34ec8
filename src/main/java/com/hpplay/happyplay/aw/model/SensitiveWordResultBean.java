package com.hpplay.happyplay.aw.model;

/**
 * Answer of the sensitive-word check; data.valid is false when the text holds a forbidden word.
 */
public class SensitiveWordResultBean {
    public Data data;

    public static class Data {
        public boolean valid;
    }
}
