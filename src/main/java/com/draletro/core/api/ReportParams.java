package com.draletro.core.api;

/** Extra fields an app adds to the SDK's event reports. */
public class ReportParams {
    public String extra = "";
}
