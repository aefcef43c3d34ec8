/** Stand-in for the vendor cast SDK (the real SDK is not available): a surface a player renders on. */
package com.hpplay.sdk.sink.business.player.surface;

public interface ISurfaceView {
}
