/** Stand-in for the desktop streaming engine's IAudioVolumeListener (this class of its Java layer is not in the tree): told of the remote volume. */
package com.aliyun.wuying.aspsdk.aspengine;

public interface IAudioVolumeListener {
}
