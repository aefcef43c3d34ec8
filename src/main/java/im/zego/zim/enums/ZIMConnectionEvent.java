/*
 * Maps connection-change reasons to fixed integer codes 0 through 4 and converts in both
 * directions: value() gives the code and getZIMConnectionEvent turns a code back into a constant.
 */
package im.zego.zim.enums;

/**
 * ZIM连接状态事件
 */
public enum ZIMConnectionEvent{

    /**
     * 登录/连接成功
     */
    SUCCESS(0),

    /**
     * 主动登录
     */
    ACTIVE_LOGIN(1),

    /**
     * 登录/连接超时
     */
    LOGIN_TIMEOUT(2),

    /**
     * 登录/连接被打断
     */
    LOGIN_INTERRUPTED(3),

    /**
     * 用户被踢掉
     */
    KICKED_OUT(4),

    ;

    private int value;
    public int value() {
        return value;
    }

    private ZIMConnectionEvent(int value) {
        this.value = value;
    }

    /**
     * Tests each constant in order; an unmatched code such as 5 or -1 yields null instead of
     * throwing, so callers must check the result.
     */
    public static ZIMConnectionEvent getZIMConnectionEvent(int value) {
        try{
            if (SUCCESS.value == value) {
                return SUCCESS;
            } else if (ACTIVE_LOGIN.value == value) {
                return ACTIVE_LOGIN;
            } else if (LOGIN_TIMEOUT.value == value) {
                return LOGIN_TIMEOUT;
            } else if (LOGIN_INTERRUPTED.value == value) {
                return LOGIN_INTERRUPTED;
            } else if (KICKED_OUT.value == value) {
                return KICKED_OUT;
            } else {
                return null;
            }
        }catch (Exception e){
            throw new RuntimeException("The enumeration cannot be found");
        }
    }
}
