/** Stand-in for the IM SDK's entity ZIMUserInfo (this class of its Java layer is not in the tree): a user. */
package im.zego.zim.entity;

public class ZIMUserInfo {
    public String userID;
    public String userName;
}
