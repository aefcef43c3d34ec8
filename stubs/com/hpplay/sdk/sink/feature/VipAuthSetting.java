/** Stand-in for the vendor cast SDK (the real SDK is not available): the logged-in user's session and uid (empty = logged out). */
package com.hpplay.sdk.sink.feature;

public class VipAuthSetting {
    public String ssid;
    public String uuid;
}
