/** Stand-in for the vendor cast SDK (the real SDK is not available): an IM room member. */
package com.hpplay.sdk.sink.common.mpi.im;

public class IMUserInfo {
    public String userID;
    public String userName;
}
