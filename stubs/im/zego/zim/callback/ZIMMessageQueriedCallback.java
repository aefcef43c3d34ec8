/** Stand-in for the IM SDK's result callback ZIMMessageQueriedCallback (this class of its Java layer is not in the tree): one request's answer. */
package im.zego.zim.callback;

import im.zego.zim.entity.ZIMError;
import im.zego.zim.entity.ZIMMessage;
import java.util.ArrayList;

public interface ZIMMessageQueriedCallback {
    void onMessageQueried(ArrayList<ZIMMessage> messageList, ZIMError errorInfo);
}
