/** Stand-in for the vendor cast SDK (the real SDK is not available): a media server found by the media browser (type only). */
package com.hpplay.sdk.sink.dmp;

public class DeviceBean {
}
