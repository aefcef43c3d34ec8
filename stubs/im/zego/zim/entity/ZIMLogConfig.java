/** Stand-in for the IM SDK's entity ZIMLogConfig (this class of its Java layer is not in the tree): where and how much the native library logs. */
package im.zego.zim.entity;

public class ZIMLogConfig {
    public String logPath;
    public long logSize;
}
