/** Stand-in for the desktop streaming engine's IRequestSystemPermissionListener (this class of its Java layer is not in the tree): asked for system permissions. */
package com.aliyun.wuying.aspsdk.aspengine;

public interface IRequestSystemPermissionListener {
}
