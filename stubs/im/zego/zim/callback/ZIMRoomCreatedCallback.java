/** Stand-in for the IM SDK's result callback ZIMRoomCreatedCallback (this class of its Java layer is not in the tree): one request's answer. */
package im.zego.zim.callback;

import im.zego.zim.entity.ZIMError;
import im.zego.zim.entity.ZIMRoomFullInfo;

public interface ZIMRoomCreatedCallback {
    void onRoomCreated(ZIMRoomFullInfo roomInfo, ZIMError errorInfo);
}
