/*
 * Room connection states DISCONNECTED, CONNECTING and CONNECTED coded 0 to 2, convertible each way
 * through value() and getZIMRoomState.
 */
package im.zego.zim.enums;

/**
 * ZIM房间状态
 */
public enum ZIMRoomState {

    /**
     * 房间断开连接
     */
    DISCONNECTED(0),


    /**
     * 房间连接中
     */
    CONNECTING(1),


    /**
     * 房间已连接
     */
    CONNECTED(2),
    ;


    private int value;
    public int value() {
        return value;
    }

    private ZIMRoomState(int value) {
        this.value = value;
    }

    /**
     * Codes 0, 1 and 2 map to their constants; unlike ZIMConnectionState there is no code 3 here,
     * so 3 and anything else returns null.
     */
    public static ZIMRoomState getZIMRoomState(int value) {
        try{
            if (DISCONNECTED.value == value) {
                return DISCONNECTED;
            } else if (CONNECTING.value == value) {
                return CONNECTING;
            } else if (CONNECTED.value == value) {
                return CONNECTED;
            } else {
                return null;
            }
        }catch (Exception e){
            throw new RuntimeException("The enumeration cannot be found");
        }
    }
}
