/*
 * Reasons for a room state change, coded 0 through 8 and grouped by the region markers into login
 * success, network loss, automatic create or enter outcomes, and removal. value() yields the code
 * and getZIMRoomEvent rebuilds the constant from it.
 */
package im.zego.zim.enums;

/**
 * ZIM房间事件
 */
public enum ZIMRoomEvent
{
    // region 房间登录事件
    /**
     * 房间登录成功
     */
    SUCCESS(0),
    // endregion

    // region 断网重连事件
    /**
     * 房间网络断网中
     */
    NETWORK_INTERRUPTED(1),


    /**
     * 房间网络断网超时
     */
    NETWORK_DISCONNECTED(2),
    // endregion 断网重连事件

    // region 房间创建/进入事件
    /**
     * 进入的房间号不存在
     */
    ROOM_NOT_EXIST(3),


    /**
     * 自动创建房间
     */
    ACTIVE_CREATE(4),


    /**
     * 自动创建房间失败
     */
    CREATE_FAILED(5),


    /**
     * 自动进入房间
     */
    ACTIVE_ENTER(6),


    /**
     * 自动进入房间失败
     */
    ENTER_FAILED(7),
    // endregion

    /**
     * 被踢出房间
     */
    KICKED_OUT(8),
    /**
     * Ends the constants; the codes run without gaps from 0 to 8, which the lookup below mirrors
     * branch by branch.
     */
    ;


    private int value;
    public int value() {
        return value;
    }

    private ZIMRoomEvent(int value) {
        this.value = value;
    }

    /**
     * Compares against each constant in turn; for example 6 passes seven checks to return
     * ACTIVE_ENTER, while 9 or -1 fall through to null.
     */
    public static ZIMRoomEvent getZIMRoomEvent(int value) {
        try{
            if (SUCCESS.value == value) {
                return SUCCESS;
            } else if (NETWORK_INTERRUPTED.value == value) {
                return NETWORK_INTERRUPTED;
            } else if (NETWORK_DISCONNECTED.value == value) {
                return NETWORK_DISCONNECTED;
            } else if (ROOM_NOT_EXIST.value == value) {
                return ROOM_NOT_EXIST;
            } else if (ACTIVE_CREATE.value == value) {
                return ACTIVE_CREATE;
            } else if (CREATE_FAILED.value == value) {
                return CREATE_FAILED;
            } else if (ACTIVE_ENTER.value == value) {
                return ACTIVE_ENTER;
            } else if (ENTER_FAILED.value == value) {
                return ENTER_FAILED;
            } else if (KICKED_OUT.value == value) {
                return KICKED_OUT;
            } else {
                // Null rather than an exception for unknown codes.
                return null;
            }
        }catch (Exception e){
            throw new RuntimeException("The enumeration cannot be found");
        }
    }
}
