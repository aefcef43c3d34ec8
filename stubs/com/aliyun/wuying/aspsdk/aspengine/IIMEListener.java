/** Stand-in for the desktop streaming engine's IIMEListener (this class of its Java layer is not in the tree): told of the remote input method. */
package com.aliyun.wuying.aspsdk.aspengine;

public interface IIMEListener {
}
