/*
 * A plain data holder for one login change, built by one of four constructors. Each constructor
 * fills only the fields it takes, leaving the rest 0 or null, so readers should check state before
 * using session, uid or logoutType.
 */
package com.hpplay.happyplay.lib.event;

/**
 * Login state changed: 1 login, 2 paid, 3 logout, 5 user info refreshed.
 */
public class LoginEvent {
    public int state;
    public int logoutType;
    public int type;
    public String session;
    public String uid;

    public LoginEvent(int state) {
        this.state = state;
    }

    public LoginEvent(int state, int type) {
        this.state = state;
        this.type = type;
    }

    public LoginEvent(int state, int logoutType, int type) {
        this.state = state;
        this.logoutType = logoutType;
        this.type = type;
    }

    public LoginEvent(int state, String session, String uid, int type) {
        this.state = state;
        this.session = session;
        this.uid = uid;
        this.type = type;
    }
}
