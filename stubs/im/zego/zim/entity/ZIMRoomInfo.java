/** Stand-in for the IM SDK's entity ZIMRoomInfo (this class of its Java layer is not in the tree): a room. */
package im.zego.zim.entity;

public class ZIMRoomInfo {
    public String roomID;
    public String roomName;
}
