package com.hpplay.happyplay.lib.player;

import com.hpplay.sdk.sink.api.CastInfo;

/**
 * A player screen that takes over the casts the receiver does not play itself.
 */
public interface ICastListener {
    void onCast(CastInfo info);

    void onStopCast(String key);

    void onSizeChanged(CastInfo info);
}
