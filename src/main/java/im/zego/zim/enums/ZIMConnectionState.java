/*
 * Connection states with integer codes 0 to 3; value() and getZIMConnectionState convert between a
 * constant and its code.
 */
package im.zego.zim.enums;

/**
 * ZIM连接状态
 */
public enum ZIMConnectionState
{
    /**
     * 断开连接
     */
    DISCONNECTED(0),

    /**
     * 连接中
     */
    CONNECTING(1),

    /**
     * 已连接
     */
    CONNECTED(2),

    /**
     * 重连中
     */
    RECONNECTING(3),

    ;

    /**
     * Fixed per constant by the constructor.
     */
    private int value;
    public int value() {
        return value;
    }

    private ZIMConnectionState(int value) {
        this.value = value;
    }

    /**
     * Returns null for any code outside 0-3, such as 4; a new constant needs its own branch here
     * or its code will never be found.
     */
    public static ZIMConnectionState getZIMConnectionState(int value) {
        try{
            if (DISCONNECTED.value == value) {
                return DISCONNECTED;
            } else if (CONNECTING.value == value) {
                return CONNECTING;
            } else if (CONNECTED.value == value) {
                return CONNECTED;
            } else if (RECONNECTING.value == value) {
                return RECONNECTING;
            } else {
                return null;
            }
        }catch (Exception e){
            throw new RuntimeException("The enumeration cannot be found");
        }
    }
}
