/*
 * Single-method result listener for the attribute set and delete calls, receiving one error
 * object.
 */
package im.zego.zim.callback;

import im.zego.zim.entity.ZIMError;

public interface ZIMRoomAttributesOperatedCallback
{
    /**
     * 房间属性操作回调
     *
     * @param errorInfo 错误信息
     */
    public void onRoomAttributesOperated(ZIMError errorInfo);
}
