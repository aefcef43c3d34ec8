/** Stand-in for the desktop streaming engine's VFrame (this class of its Java layer is not in the tree): one encoded video frame. */
package com.aliyun.wuying.aspsdk.aspengine;

public class VFrame {
    public byte[] frame;
    public int size;
}
