/** Stand-in for the IM SDK's entity ZIMRoomFullInfo (this class of its Java layer is not in the tree): a room with its details. */
package im.zego.zim.entity;

public class ZIMRoomFullInfo {
    public ZIMRoomInfo baseInfo;
}
