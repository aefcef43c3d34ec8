/*
 * Collects debug flags for a session plus a bounded list of recent log messages, which can be read
 * back as one text block.
 */
package com.draletro.core.datacenter;

import com.draletro.core.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class DebugInfo {
    public long startTime;
    public long lastTime;

    public boolean active = false;
    public int errorCode;
    public int retryCount;
    public boolean paused = false;
    public boolean logged = false;
    public int testConfig;
    public boolean debugEnabled;
    public boolean dirty = false;

    public boolean verbose;
    private int maxMessages = 20; //最多保存20条log
    public List<String> messages;

    public DebugInfo() {
        this.startTime = 0L;
        this.lastTime = 0L;
        messages = new ArrayList<>();
    }

    /**
     * Clears only the active and paused flags, the error code, the test config and dirty.
     * startTime, lastTime, retryCount, logged, verbose, debugEnabled and the message list survive.
     */
    public void reset() {
        this.active = false;
        this.errorCode = 0;
        this.paused = false;
        this.testConfig = 0;
        this.dirty = false;
    }

    public void setTestConfig(final int testConfig) {
        Logger.log(9, "DataCenter", "API-> setTestConfig=" + testConfig);
        this.testConfig = testConfig;
    }

    /**
     * Once the add pushes the list past the cap, the oldest entry is dropped. With a cap of 20,
     * the 21st message evicts the first and the list stays at 20.
     */
    public void addMessage(String msg) {
        messages.add(msg);
        if (messages.size() > maxMessages) {
            messages.remove(0);
        }
    }

    /**
     * Each message is prefixed with a newline, so the text starts with one: messages a and b give
     * newline, a, newline, b. An empty list gives an empty string.
     */
    public String getMessagesText() {
        String text = "";

        for (int i = 0; i < messages.size(); i++) {
            text = text + "\n" + messages.get(i);
        }

        return text;
    }
}
