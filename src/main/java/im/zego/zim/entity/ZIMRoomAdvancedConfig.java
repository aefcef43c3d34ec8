package im.zego.zim.entity;

import java.util.HashMap;

/**
 * ZIM房间高级配置
 */
public class ZIMRoomAdvancedConfig {

    /**
     * 房间属性
     */
    public HashMap<String,String> roomAttributes;
}
