/** Stand-in for the desktop streaming engine's ScreenRotation (this class of its Java layer is not in the tree): the rotation of the local screen. */
package com.aliyun.wuying.aspsdk.aspengine;

public enum ScreenRotation {
    ROTATION_0, ROTATION_90, ROTATION_180, ROTATION_270
}
