/*
 * Holds a screenshot request: the upload address, mode, period, retry count and an untyped info
 * object. It has getters only, so reflection fills it.
 */
package com.draletro.core.datacenter.entity;

/** A screenshot request of the app (JSON of startScreenshot). */
public class PrintScreenEntity {
    private String uploadUrl;
    private int printMode;
    private int recordPeriod;
    /**
     * This is kept as a plain Object, so readers must check its type themselves.
     */
    private Object printScreenInfo;
    private int retryTimes;

    public String getUploadUrl() {
        return uploadUrl;
    }

    public int getPrintMode() {
        return printMode;
    }

    public int getRecordPeriod() {
        return recordPeriod;
    }

    public Object getPrintScreenInfo() {
        return printScreenInfo;
    }

    public int getRetryTimes() {
        return retryTimes;
    }
}
