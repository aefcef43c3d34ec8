/** Stand-in for the IM SDK's result callback ZIMMessageSentCallback (this class of its Java layer is not in the tree): one request's answer. */
package im.zego.zim.callback;

import im.zego.zim.entity.ZIMError;
import im.zego.zim.entity.ZIMMessage;

public interface ZIMMessageSentCallback {
    void onMessageSent(ZIMMessage message, ZIMError errorInfo);
}
