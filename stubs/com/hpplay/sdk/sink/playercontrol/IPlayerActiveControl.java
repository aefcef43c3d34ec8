/** Stand-in for the vendor cast SDK (the real SDK is not available): pauses and resumes the SDK's cast player. */
package com.hpplay.sdk.sink.playercontrol;

public interface IPlayerActiveControl {
    void pause();

    void start();
}
