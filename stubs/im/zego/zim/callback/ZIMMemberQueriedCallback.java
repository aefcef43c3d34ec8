/** Stand-in for the IM SDK's result callback ZIMMemberQueriedCallback (this class of its Java layer is not in the tree): one request's answer. */
package im.zego.zim.callback;

import im.zego.zim.entity.ZIMError;
import im.zego.zim.entity.ZIMUserInfo;
import java.util.ArrayList;

public interface ZIMMemberQueriedCallback {
    void onMemberQueried(ArrayList<ZIMUserInfo> memberList, String nextFlag, ZIMError errorInfo);
}
