/** Stand-in for the desktop streaming engine's IClipboardListener (this class of its Java layer is not in the tree): told of the remote clipboard; the engine here has no clipboard. */
package com.aliyun.wuying.aspsdk.aspengine;

public interface IClipboardListener {
}
