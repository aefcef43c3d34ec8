/*
 * Public-field holder for a user lookup result: a success flag and message, plus a nested user
 * record with profile, location, account and membership fields.
 */
package com.hpplay.happyplay.lib.model;

public class UserBean {
    public boolean success = false;
    public String message;
    /**
     * Null until assigned; read success before relying on it.
     */
    public user data;

    public static class user {
        public String address;
        public String city;
        /**
         * hasQq, hasWx and isvip are ints, not booleans.
         */
        public int hasQq;
        public int hasWx;
        public String createTime;
        public String expireTime;
        public String icon;
        public String iconUrl;
        public int isvip;
        public String mobile ;
        public String name;
        public String province;
        public String sex;
        public String username;
        public int uuid;
    }
}
