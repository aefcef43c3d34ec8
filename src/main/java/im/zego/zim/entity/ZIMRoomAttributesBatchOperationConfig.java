package im.zego.zim.entity;

/**
 * 房间属性批量操作配置信息
 */
public class ZIMRoomAttributesBatchOperationConfig
{
    /**
     * 是否强制调用操作
     */
    public boolean isForce;

    /**
     * 是否更新房间内属性所有者
     */
    public boolean isUpdateOwner;

    /**
     * 房间所有者离开房间后是否删除房间属性
     */
    public boolean isDeleteAfterOwnerLeft;
}
