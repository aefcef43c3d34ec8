/** Stand-in for the desktop streaming engine's IResolutionUpdateListener (this class of its Java layer is not in the tree): told of the remote resolution. */
package com.aliyun.wuying.aspsdk.aspengine;

public interface IResolutionUpdateListener {
}
