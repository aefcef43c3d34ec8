/** Stand-in for the vendor cast SDK (the real SDK is not available): lets the app choose the network the receiver announces (null = let the SDK choose). */
package com.hpplay.sdk.sink.feature;

public interface IServerConfig {
    NetworkBean onConfigNet();
}
