/** Stand-in for the desktop streaming engine's AFrame (this class of its Java layer is not in the tree): one audio frame. */
package com.aliyun.wuying.aspsdk.aspengine;

public class AFrame {
    public AudioMode mode;
    public int frequency;
    public byte[] frame;
    public int size;
}
