package com.hpplay.happyplay.lib.event;

import com.hpplay.sdk.sink.api.CastInfo;

/**
 * A cast callback from the receiver.
 */
public class CastEvent {
    public CastInfo castInfo;

    public CastEvent(CastInfo castInfo) {
        this.castInfo = castInfo;
    }
}
