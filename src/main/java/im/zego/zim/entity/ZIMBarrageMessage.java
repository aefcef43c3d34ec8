/*
 * Message subclass carrying a text body; its constructor presets type to BARRAGE and priority to
 * LOW, and callers may still overwrite both public fields.
 */
package im.zego.zim.entity;

import im.zego.zim.enums.ZIMMessagePriority;
import im.zego.zim.enums.ZIMMessageType;

/**
 * ZIM弹幕消息
 */
public class ZIMBarrageMessage extends ZIMMessage {

    /**
     * 消息体
     */
    public String message;

    /**
     * ZIMBarrageMessage类的构造函数
     */
    public ZIMBarrageMessage(){
        type = ZIMMessageType.BARRAGE;
        priority = ZIMMessagePriority.LOW;
    }
}
