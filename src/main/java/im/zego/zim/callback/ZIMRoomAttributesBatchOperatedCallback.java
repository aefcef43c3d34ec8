package im.zego.zim.callback;

import im.zego.zim.entity.ZIMError;

//region 批量设置属性
/**
 * 房间属性批量操作结果回调
 */
public interface ZIMRoomAttributesBatchOperatedCallback
{
    /**
     * 房间属性批量操作结果回调
     *
     * @param errorInfo 错误信息
     */
    void onRoomAttributesBatchOperated(ZIMError errorInfo);
}
//endregion
