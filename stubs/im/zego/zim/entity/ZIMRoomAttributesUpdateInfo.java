/** Stand-in for the IM SDK's entity ZIMRoomAttributesUpdateInfo (this class of its Java layer is not in the tree): a change of room attributes. */
package im.zego.zim.entity;

import im.zego.zim.enums.ZIMRoomAttributesUpdateAction;

import java.util.HashMap;

public class ZIMRoomAttributesUpdateInfo {
    public ZIMRoomAttributesUpdateAction action;
    public HashMap<String, String> roomAttributes;
}
