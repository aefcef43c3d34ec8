/** Stand-in for the vendor cast SDK (the real SDK is not available): asked before a cast starts; returns 200 to accept. */
package com.hpplay.sdk.sink.feature;

public interface ICastReadyCallback {
    int onCastReady(CastReadyBean bean);
}
