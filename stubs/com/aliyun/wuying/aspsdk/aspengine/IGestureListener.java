/** Stand-in for the desktop streaming engine's IGestureListener (this class of its Java layer is not in the tree): told of recognised gestures. */
package com.aliyun.wuying.aspsdk.aspengine;

public interface IGestureListener {
}
