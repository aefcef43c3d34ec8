/** Stand-in for the vendor cast SDK (the real SDK is not available): an IM room member (type only here). */
package com.hpplay.sdk.sink.common.mpi.im;

public class IMUserInfo {
}
