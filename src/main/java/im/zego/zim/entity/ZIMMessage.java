package im.zego.zim.entity;

import im.zego.zim.enums.ZIMMessagePriority;
import im.zego.zim.enums.ZIMMessageType;

/**
 * ZIM消息
 */
public class ZIMMessage {

    /**
     * 消息类型
     */
    public ZIMMessageType type;

    /**
     * 消息ID
     */
    public long messageID;

    /**
     * 消息优先级
     */
    public ZIMMessagePriority priority;

    /**
     * 用户ID
     */
    public String userID;

    /**
     * 时间戳
     */
    public long timestamp;

}
