/** Stand-in for the desktop streaming engine's IRemoteResult (this class of its Java layer is not in the tree): the answer of a remote request. */
package com.aliyun.wuying.aspsdk.aspengine;

public interface IRemoteResult {
}
