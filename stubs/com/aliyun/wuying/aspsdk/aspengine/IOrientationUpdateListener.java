/** Stand-in for the desktop streaming engine's IOrientationUpdateListener (this class of its Java layer is not in the tree): told of the remote orientation. */
package com.aliyun.wuying.aspsdk.aspengine;

public interface IOrientationUpdateListener {
}
