package im.zego.zim.callback;

import im.zego.zim.ZIM;
import im.zego.zim.entity.ZIMError;
import im.zego.zim.entity.ZIMMessage;
import im.zego.zim.entity.ZIMRoomAttributesUpdateInfo;
import im.zego.zim.entity.ZIMUserInfo;
import im.zego.zim.enums.ZIMConnectionEvent;
import im.zego.zim.enums.ZIMConnectionState;
import im.zego.zim.enums.ZIMRoomEvent;
import im.zego.zim.enums.ZIMRoomState;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * ZIM回调类
 */
public abstract class ZIMEventHandler {

    /**
     * 房间成员加入回调
     *
     * @param zim ZIM实例对象
     * @param memberList 房间成员加入用户列表
     * @param roomID 房间ID
     */
    public void onRoomMemberJoined(ZIM zim,ArrayList<ZIMUserInfo>memberList,String roomID){

    }

    /**
     * 房间成员离开回调
     *
     * @param zim ZIM实例对象
     * @param memberList 房间成员离开用户列表
     * @param roomID 房间ID
     */
    public void onRoomMemberLeft(ZIM zim,ArrayList<ZIMUserInfo>memberList,String roomID){

    }

    /**
     * 连接状态变更回调
     *
     * @param zim ZIM实例对象
     * @param state 当前连接状态
     * @param event 当前连接状态改变原因
     * @param extendedData 扩展信息
     */
    public void onConnectionStateChanged(ZIM zim,ZIMConnectionState state,ZIMConnectionEvent event,JSONObject extendedData){

    }

    /**
     * Token 过期回调
     *
     * @param zim ZIM实例对象
     * @param second 剩余时间（秒）
     */
    public void onTokenWillExpire(ZIM zim,int second){

    }

    /**
     * 错误回调
     *
     * @param zim ZIM实例对象
     * @param errorInfo 错误信息
     */
    public void onError(ZIM zim,ZIMError errorInfo){

    }

    /**
     * 接收房间消息通知
     *
     * @param zim ZIM实例对象
     * @param messageList 房间消息列表
     * @param fromRoomID 消息来源房间ID
     */
    public void onReceiveRoomMessage(ZIM zim,ArrayList<ZIMMessage>messageList,String fromRoomID){

    }

    /**
     * 房间属性更新回调
     *
     * @param zim ZIM实例对象
     * @param updateInfo 房间更新信息
     * @param roomID 更新属性的房间ID
     */
    public void onRoomAttributesUpdated(ZIM zim,ZIMRoomAttributesUpdateInfo updateInfo,String roomID){

    }

    /**
     * 批量属性更新回调
     *
     * @param zim ZIM实例对象
     * @param infoList 房间更新信息列表
     * @param roomID 更新属性的房间ID
     */
    public void onRoomAttributesBatchUpdated(ZIM zim,ArrayList<ZIMRoomAttributesUpdateInfo> infoList,String roomID) {

    }

    /**
     * 房间状态变更回调
     *
     * @param zim ZIM实例对象
     * @param state 房间状态
     * @param event 当前房间状态改变原因
     * @param extendedData 扩展信息
     * @param roomID 房间ID
     */
    public void onRoomStateChanged(ZIM zim,ZIMRoomState state,ZIMRoomEvent event,JSONObject extendedData,String roomID){

    }

    /**
     * 接收单聊消息通知
     *
     * @param zim ZIM实例对象
     * @param messageList 单聊消息列表
     * @param fromUserID 发送消息用户ID
     */
    public void onReceivePeerMessage(ZIM zim,ArrayList<ZIMMessage>messageList,String fromUserID){

    }
}
