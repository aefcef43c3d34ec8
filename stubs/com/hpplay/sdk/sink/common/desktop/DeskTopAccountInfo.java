/** Stand-in for the vendor cast SDK (the real SDK is not available): the account of a third-party cloud desktop. */
package com.hpplay.sdk.sink.common.desktop;

public class DeskTopAccountInfo {
    public String userId;
    public String pwd;
    public String regionId;
    public String regionNumber;
    public String desktopId;
}
