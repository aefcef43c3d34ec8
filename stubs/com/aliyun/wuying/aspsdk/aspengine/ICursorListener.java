/** Stand-in for the desktop streaming engine's ICursorListener (this class of its Java layer is not in the tree): told of the remote cursor. */
package com.aliyun.wuying.aspsdk.aspengine;

public interface ICursorListener {
}
