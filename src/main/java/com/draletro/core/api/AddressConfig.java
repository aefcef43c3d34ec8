package com.draletro.core.api;

/** Server addresses an app may set (the SDK takes its addresses from its cloud config). */
public class AddressConfig {
    public String unionUrl;
    public String logUrl;
}
