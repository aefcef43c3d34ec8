/** Stand-in for the vendor cast SDK (the real SDK is not available): a mirror player, queried for its statistics. */
package com.hpplay.sdk.sink.common.player;

public interface IMirrorPlayer {
    long[] getFps();

    long getMirrorData();
}
