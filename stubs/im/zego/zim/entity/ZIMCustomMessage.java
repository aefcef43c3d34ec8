/** Stand-in for the IM SDK's entity ZIMCustomMessage (this class of its Java layer is not in the tree): a message of raw bytes. */
package im.zego.zim.entity;

import im.zego.zim.enums.ZIMMessagePriority;
import im.zego.zim.enums.ZIMMessageType;

public class ZIMCustomMessage extends ZIMMessage {
    public byte[] message;

    public ZIMCustomMessage() {
        type = ZIMMessageType.CUSTOM;
        priority = ZIMMessagePriority.LOW;
    }
}
