/** Stand-in for the IM SDK's result callback ZIMRoomAllAttributesQueriedCallback (this class of its Java layer is not in the tree): one request's answer. */
package im.zego.zim.callback;

import im.zego.zim.entity.ZIMError;
import java.util.HashMap;

public interface ZIMRoomAllAttributesQueriedCallback {
    void onAllAttributesQueried(HashMap<String, String> roomAttributes, ZIMError errorInfo);
}
