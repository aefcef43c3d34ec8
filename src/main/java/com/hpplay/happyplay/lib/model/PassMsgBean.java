/*
 * Serializable, cloneable message record made of public fields. Replies are filled through the
 * setInfo overloads, each of which builds on the shorter one. Identity for equals and hashCode
 * rests only on passSessionID and actionType, and copy gives a shallow clone.
 */
package com.hpplay.happyplay.lib.model;

import com.hpplay.happyplay.lib.utils.LePlayLog;

import java.io.Serializable;

public class PassMsgBean implements Serializable, Cloneable {
    private final static String TAG = "PassMsgBean";
    public int actionType;
    /**
     * Starts at -1 rather than 0, as isLogin and checkLogin do, so a zero here was set on purpose.
     */
    public int state = -1;
    public int replyType;
    public int passtype;
    public int appid;
    public String msgID;
    public int isLogin = -1;
    public int checkLogin = -1;
    public String meetingID;
    public String deskUid;
    public String infos;
    public int handler;
    public String msg;
    public String url;
    public String uid;
    public String passSessionID;
    public String name;
    public String replyMeetingID;
    public String invitationCode;// 邀请码
    public String sendDesktopAbility;
    public int interacttype;

    /**
     * 应答都包含replyType和state
     */
    public void setInfo(int replyType, int state) {
        this.replyType = replyType;
        this.state = state;
    }

    public void setInfo(int replyType, int state, String msg) {
        setInfo(replyType, state);
        this.msg = msg;
    }

    /**
     * The fourth argument is stored in replyMeetingID; through the chain, replyType, state and msg
     * are set as well.
     */
    public void setInfo(int replyType, int state, String msg, String replResult) {
        setInfo(replyType, state, msg);
        this.replyMeetingID = replResult;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        PassMsgBean other = (PassMsgBean) obj;
        // Only session ID and action type count, so two beans with the same pair are equal
        // whatever their other fields hold.
        return passSessionID.equals(other.passSessionID) && actionType == other.actionType;
    }

    @Override
    public int hashCode() {
        int result = passSessionID == null ? 0 : passSessionID.hashCode();
        // Uses the same two fields as equals and treats a null session ID as 0; e.g. session hash
        // 5 and actionType 2 give 31*5+2 = 157.
        return 31 * result + actionType;
    }

    public PassMsgBean copy() {
        PassMsgBean bean = null;
        try {
            // Object.clone copies each field shallowly, which is allowed because the class
            // implements Cloneable; the String fields end up shared, not duplicated.
            bean = (PassMsgBean) clone();
        } catch (Exception e) {
            LePlayLog.w(TAG, e);
        }
        // Null if clone threw; the exception has then been logged as a warning.
        return bean;
    }
}
