package com.hpplay.happyplay.aw.model;

/**
 * Answer of the SDK auth server; status 200 means data holds a token.
 */
public class AuthSDKBean {
    public int status;
    public Data data;

    public static class Data {
        public String token;
        /** Hours the token stays valid. */
        public long token_time;
        /** Set locally: when the token was received, in ms. */
        public long client_time;
        /** Set locally: the uid the token was fetched for. */
        public String uid;
    }
}
