package com.hpplay.sdk.source.desktop;

/** A cloud desktop of the account, as the desktop service lists it. */
public class Desktop {
    public String mName;
    public String mId;
    public String mStatus;
    public String mOSType;
}
