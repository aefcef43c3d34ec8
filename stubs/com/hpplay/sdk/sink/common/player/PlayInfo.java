/** Stand-in for the vendor cast SDK (the real SDK is not available): describes a stream to play (type only here). */
package com.hpplay.sdk.sink.common.player;

public class PlayInfo {
}
