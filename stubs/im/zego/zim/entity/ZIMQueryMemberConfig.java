/** Stand-in for the IM SDK's entity ZIMQueryMemberConfig (this class of its Java layer is not in the tree): paging of a member query. */
package im.zego.zim.entity;

public class ZIMQueryMemberConfig {
    public String nextFlag = "";
    public int count;
}
