/** Stand-in for the vendor cast SDK (the real SDK is not available): media-browser listener type (stored by LelinkCast, never called). */
package com.hpplay.sdk.sink.dmp;

public interface OnDMPListener {
}
