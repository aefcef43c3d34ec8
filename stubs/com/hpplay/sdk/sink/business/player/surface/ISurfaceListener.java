/** Stand-in for the vendor cast SDK (the real SDK is not available): a surface coming and going. */
package com.hpplay.sdk.sink.business.player.surface;

public interface ISurfaceListener {
    void surfaceCreated(ISurfaceView surface);

    void surfaceDestroyed(ISurfaceView surface);
}
