/** Stand-in for the desktop streaming engine's AspEngineUtils (this class of its Java layer is not in the tree): the time the engine SDK was loaded. */
package com.aliyun.wuying.aspsdk.aspengine.utils;

public final class AspEngineUtils {
    public static long mInitTime = System.currentTimeMillis();

    private AspEngineUtils() {
    }
}
