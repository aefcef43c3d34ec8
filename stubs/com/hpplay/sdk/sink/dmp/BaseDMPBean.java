/** Stand-in for the vendor cast SDK (the real SDK is not available): base of the media-browser (DMP) items. */
package com.hpplay.sdk.sink.dmp;

public class BaseDMPBean {
}
