/** Stand-in for the desktop streaming engine's VProfile (this class of its Java layer is not in the tree): the profile of a video track. */
package com.aliyun.wuying.aspsdk.aspengine;

public class VProfile {
}
