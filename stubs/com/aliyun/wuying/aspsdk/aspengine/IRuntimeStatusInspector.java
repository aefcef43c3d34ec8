/** Stand-in for the desktop streaming engine's IRuntimeStatusInspector (this class of its Java layer is not in the tree): told of the engine's runtime status. */
package com.aliyun.wuying.aspsdk.aspengine;

public interface IRuntimeStatusInspector {
}
