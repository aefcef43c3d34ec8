/** Stand-in for the IM SDK's entity ZIMTextMessage (this class of its Java layer is not in the tree): a text message. */
package im.zego.zim.entity;

import im.zego.zim.enums.ZIMMessagePriority;
import im.zego.zim.enums.ZIMMessageType;

public class ZIMTextMessage extends ZIMMessage {
    public String message;

    public ZIMTextMessage() {
        type = ZIMMessageType.TEXT;
        priority = ZIMMessagePriority.LOW;
    }
}
