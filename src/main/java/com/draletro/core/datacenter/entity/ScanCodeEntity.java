package com.draletro.core.datacenter.entity;

/** A scanned session code (JSON of startDirectConnect): server address, port, flow and gamepad. */
public class ScanCodeEntity {
    private String add;
    private String port;
    private String flowId;
    private String aToken;
    private String vPadId;
    private String vPadCert;

    public String getAdd() {
        return add;
    }

    public String getPort() {
        return port;
    }

    public String getFlowId() {
        return flowId;
    }

    public String getAToken() {
        return aToken;
    }

    public String getvPadId() {
        return vPadId;
    }

    public String getvPadCert() {
        return vPadCert;
    }
}
