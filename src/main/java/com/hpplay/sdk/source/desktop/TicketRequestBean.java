/*
 * A plain holder whose public fields are set by the constructor and can be changed in place by
 * whoever polls. toString leaves out loginToken, so logging an instance does not print it.
 */
package com.hpplay.sdk.source.desktop;

/** The state of one desktop's connection-ticket polling: the responses so far and the task id. */
public class TicketRequestBean {
    public String desktopID;
    public String loginToken;
    public String sessionID;
    public int currentLevel;
    public String taskId;

    public TicketRequestBean(String desktopID, String loginToken, String sessionID, int currentLevel, String taskId) {
        this.desktopID = desktopID;
        this.loginToken = loginToken;
        this.sessionID = sessionID;
        this.currentLevel = currentLevel;
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return "TicketRequestBean{desktopID=" + desktopID + ", sessionID=" + sessionID + ", currentLevel=" + currentLevel
                + ", taskId=" + taskId + "}";
    }
}
