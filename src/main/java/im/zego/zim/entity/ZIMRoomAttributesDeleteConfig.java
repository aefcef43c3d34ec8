package im.zego.zim.entity;

/**
 * 房间属性删除配置信息
 */
public class ZIMRoomAttributesDeleteConfig
{
    /**
     * 是否强制调用操作
     */
    public boolean isForce;
}
