/*
 * Error codes as constants paired with numeric values: 0 for success, 1 for a generic failure, and
 * seven-digit codes grouped by hundreds, with 60000xx for general SDK faults, 60001xx for login
 * and token, 60002xx for messaging and 60003xx for rooms. value() exposes the number and
 * getZIMErrorCode maps a number back to its constant.
 */
package im.zego.zim.enums;

/**
 * ZIM错误码
 */
public enum ZIMErrorCode {

    /**
     * 无错误
     */
    SUCCESS(0),

    /**
     * 通用错误
     */
    FAILED(1),

    /**
     * 参数非法
     */
    PARAM_INVALID(6000001),

    /**
     * 未初始化
     */
    NO_INIT(6000002),

    /**
     * 操作太频繁
     */
    TOUCH_LIMIT(6000003),

    /**
     * AppID 不正确
     */
    INVALID_APPID(6000004),

    /**
     * 上传日志失败
     */
    UPLOAD_LOG_FAILED(6000010),

    /**
     * 登录失败
     */
    LOGIN_FAILED(6000101),

    /**
     * 登录服务器错误
     */
    LOGIN_SERVER_ERROR(6000102),

    /**
     * 登录Token 非法
     */
    TOKEN_INVALID(6000103),

    /**
     * 登录网络错误
     */
    NETWORK_ERROR(6000104),

    /**
     * Token 已过期
     */
    TOKEN_EXPIRED(6000106),

    /**
     * Token 版本错误
     */
    TOKEN_VERSION_ERROR(6000107),

    /**
     * 重复调用登录接口
     */
    ALREADY_LOGIN(6000111),

    /**
     * 当前用户未登录
     */
    NO_LOGIN(6000121),

    /**
     * 连接服务发生错误
     */
    ZIM_ERROR_CODE_CONNECTION_SERVICE_ERROR(6000150),

    /**
     * 发送消息失败
     */
    SEND_MESSAGE_FAILED(6000201),

    /**
     * 消息服务器返回错误
     */
    MESSAGE_SERVER_ERROR(6000202),

    /**
     * 消息网络错误
     */
    MESSAGE_NETWORK_ERROR(6000204),

    /**
     *  发送房间消息失败，因为当前不在房间内
     */
    SEND_ROOM_MESSAGE_FAILED_FOR_NOT_IN_THE_ROOM(6000205),

    /**
     * 房间不存在
     */
    ROOM_NOT_EXIST(6000301),

    /**
     * 房间服务器返回错误
     */
    ROOM_SERVER_ERROR(6000302),

    /**
     * 房间创建失败
     */
    CREATE_ROOM_FAILED(6000303),

    /**
     * 房间加入失败
     */
    JOIN_ROOM_FAILED(6000304),

    /**
     * 房间离开失败
     */
    LEAVE_ROOM_FAILED(6000305),

    /**
     * 创建已存在的房间
     */
    CREATE_EXIST_ROOM(6000311),

    /**
     * 创建房间个数达到上限
     */
    CREATE_ROOM_COUNT_LIMIT(6000312),

    /**
     * 加入房间个数达到上限
     */
    JOIN_ROOM_LIMIT(6000321),

    /**
     * Closes the constant list; every constant added above also needs a matching branch in
     * getZIMErrorCode, or lookups of its code return null.
     */
    ;

    /**
     * Set once by the constructor and never reassigned, so each constant keeps its code for the
     * life of the process.
     */
    private int value;
    public int value() {
        return value;
    }

    /**
     * Private, so only the constants declared above exist; code values are not checked for
     * uniqueness, and with a duplicate the lookup would return the earlier constant.
     */
    private ZIMErrorCode(int value) {
        this.value = value;
    }

    /**
     * Walks the 28 constants in declaration order with one equality test each before falling
     * through. For example 6000106 matches TOKEN_EXPIRED at the twelfth test.
     */
    public static ZIMErrorCode getZIMErrorCode(int value) {
        try{
            // Success is checked first, so code 0 resolves in a single comparison.
            if (SUCCESS.value == value) {
                return SUCCESS;
            } else if (FAILED.value == value) {
                return FAILED;
            } else if (PARAM_INVALID.value == value) {
                return PARAM_INVALID;
            } else if (NO_INIT.value == value) {
                return NO_INIT;
            } else if (TOUCH_LIMIT.value == value) {
                return TOUCH_LIMIT;
            } else if (INVALID_APPID.value == value) {
                return INVALID_APPID;
            } else if (UPLOAD_LOG_FAILED.value == value) {
                return UPLOAD_LOG_FAILED;
            } else if (LOGIN_FAILED.value == value) {
                return LOGIN_FAILED;
            } else if (LOGIN_SERVER_ERROR.value == value) {
                return LOGIN_SERVER_ERROR;
            } else if (TOKEN_INVALID.value == value) {
                return TOKEN_INVALID;
            } else if (NETWORK_ERROR.value == value) {
                return NETWORK_ERROR;
            } else if (TOKEN_EXPIRED.value == value) {
                return TOKEN_EXPIRED;
            } else if (TOKEN_VERSION_ERROR.value == value) {
                return TOKEN_VERSION_ERROR;
            } else if (ALREADY_LOGIN.value == value) {
                return ALREADY_LOGIN;
            } else if (NO_LOGIN.value == value) {
                return NO_LOGIN;
            } else if (ZIM_ERROR_CODE_CONNECTION_SERVICE_ERROR.value == value) {
                return ZIM_ERROR_CODE_CONNECTION_SERVICE_ERROR;
            } else if (SEND_MESSAGE_FAILED.value == value) {
                return SEND_MESSAGE_FAILED;
            } else if (MESSAGE_SERVER_ERROR.value == value) {
                return MESSAGE_SERVER_ERROR;
            } else if (MESSAGE_NETWORK_ERROR.value == value) {
                return MESSAGE_NETWORK_ERROR;
            } else if (SEND_ROOM_MESSAGE_FAILED_FOR_NOT_IN_THE_ROOM.value == value) {
                return SEND_ROOM_MESSAGE_FAILED_FOR_NOT_IN_THE_ROOM;
            } else if (ROOM_NOT_EXIST.value == value) {
                return ROOM_NOT_EXIST;
            } else if (ROOM_SERVER_ERROR.value == value) {
                return ROOM_SERVER_ERROR;
            } else if (CREATE_ROOM_FAILED.value == value) {
                return CREATE_ROOM_FAILED;
            } else if (JOIN_ROOM_FAILED.value == value) {
                return JOIN_ROOM_FAILED;
            } else if (LEAVE_ROOM_FAILED.value == value) {
                return LEAVE_ROOM_FAILED;
            } else if (CREATE_EXIST_ROOM.value == value) {
                return CREATE_EXIST_ROOM;
            } else if (CREATE_ROOM_COUNT_LIMIT.value == value) {
                return CREATE_ROOM_COUNT_LIMIT;
            } else if (JOIN_ROOM_LIMIT.value == value) {
                // Last range check; JOIN_ROOM_LIMIT at 6000321 is the highest code listed.
                return JOIN_ROOM_LIMIT;
            } else {
                // Reached for any code not listed, including gaps inside a range such as 6000105
                // or 6000203, so callers receive null rather than an exception.
                return null;
            }
        }catch (Exception e){
            throw new RuntimeException("The enumeration cannot be found");
        }
    }
}
