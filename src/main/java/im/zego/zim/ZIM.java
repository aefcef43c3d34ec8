package im.zego.zim;

import android.app.Application;

import im.zego.zim.callback.ZIMEventHandler;
import im.zego.zim.callback.ZIMLogUploadedCallback;
import im.zego.zim.callback.ZIMLoggedInCallback;
import im.zego.zim.callback.ZIMMemberQueriedCallback;
import im.zego.zim.callback.ZIMMessageSentCallback;
import im.zego.zim.callback.ZIMRoomAllAttributesQueriedCallback;
import im.zego.zim.callback.ZIMRoomAttributesBatchOperatedCallback;
import im.zego.zim.callback.ZIMRoomAttributesOperatedCallback;
import im.zego.zim.callback.ZIMRoomCreatedCallback;
import im.zego.zim.callback.ZIMRoomJoinedCallback;
import im.zego.zim.callback.ZIMRoomLeftCallback;
import im.zego.zim.callback.ZIMRoomOnlineMemberCountQueriedCallback;
import im.zego.zim.callback.ZIMTokenRenewedCallback;
import im.zego.zim.entity.ZIMLogConfig;
import im.zego.zim.entity.ZIMMessage;
import im.zego.zim.entity.ZIMQueryMemberConfig;
import im.zego.zim.entity.ZIMRoomAdvancedConfig;
import im.zego.zim.entity.ZIMRoomAttributesBatchOperationConfig;
import im.zego.zim.entity.ZIMRoomAttributesDeleteConfig;
import im.zego.zim.entity.ZIMRoomAttributesSetConfig;
import im.zego.zim.entity.ZIMRoomInfo;
import im.zego.zim.entity.ZIMUserInfo;
import im.zego.zim.internal.ZIMImpl;

import java.util.HashMap;
import java.util.List;

/**
 * ZIM类，ZIM 功能的主要实现类
 */
public abstract class ZIM {

    /**
     * 获取版本信息
     *
     * @return ZIM SDK版本号
     */
    public static String getVersion() {
        // Static and instance-free, so the version can be read before any ZIM exists. The text is
        // whatever ZIMImpl reports, and nothing here caches or checks it.
        return ZIMImpl.getVersion();
    }

    /**
     * 创建ZIM实例对象
     *
     * @param application Application实例
     * @param appID 在管理控制台中申请的 AppID
     * @return ZIM实例对象
     */
    public static ZIM create(long appID, Application application) {
        // ZIM is abstract, so instances come from this factory and ZIMImpl picks the concrete
        // type. Parameters are appID first, then application, which is the reverse of the @param
        // order above. Every instance method in this class is abstract and is implemented by the
        // returned object. Release it with destroy().
        return ZIMImpl.createZIM(appID, application);
    }

    /**
     * 释放ZIM实例对象
     */
    public abstract void destroy();

    /**
     * 设置事件回调
     *
     * @param eventHandler 回调类
     */
    public abstract void setEventHandler(ZIMEventHandler eventHandler);

    /**
     * 设置日志配置
     *
     * @param config 日志配置
     */
    public static void setLogConfig(ZIMLogConfig config) {
        // Static and not tied to any instance. The config goes to ZIMImpl unchanged, with no null
        // check here, so it behaves the same whether or not a ZIM has been created yet.
        ZIMImpl.setLogConfig(config);
    }

    /**
     * 上传日志
     *
     * @param callback 上传日志回调
     */
    public abstract void uploadLog(ZIMLogUploadedCallback callback);

    /**
     * 登录
     *
     * @param userInfo 用户信息
     * @param token 认证token
     * @param callback 登录回调
     */
    public abstract void login(ZIMUserInfo userInfo, String token,ZIMLoggedInCallback callback);

    /**
     * 登出
     */
    public abstract void logout();

    /**
     * 更新token
     * @param token Token（用于进行用户身份认证）
     * @param callback 更新token回调
     */
    public abstract void renewToken(String token, ZIMTokenRenewedCallback callback);

    /**
     * 创建房间
     * 
     * @param roomInfo 房间信息
     * @param callback 创建房间回调
     */
    public abstract void createRoom(ZIMRoomInfo roomInfo,ZIMRoomCreatedCallback callback);

    /**
     * 用户加入指定ID的房间
     *
     * @param roomID 房间id
     * @param callback 用户加入房间回调
     */
    public abstract void joinRoom(String roomID,ZIMRoomJoinedCallback callback);

    /**
     * 用户离开房间
     *
     * @param roomID 房间id
     * @param callback 用户离开房间回调
     */
    public abstract void leaveRoom(String roomID,ZIMRoomLeftCallback callback);

    /**
     * 查询房间在线成员数量
     *
     * @param roomID 房间id
     * @param callback 房间在线成员数量回调
     */
    public abstract void queryRoomOnlineMemberCount(String roomID,ZIMRoomOnlineMemberCountQueriedCallback callback);

    /**
     * 查询房间成员信息列表
     *
     * @param roomID 查询房间内成员的房间ID
     * @param config 成员查询配置信息
     * @param callback 查询房间内成员信息列表回调
     */
    public abstract void queryRoomMember(String roomID,ZIMQueryMemberConfig config,ZIMMemberQueriedCallback callback);

    /**
     * 查询房间内所有属性
     *
     * @param roomID 房间ID
     * @param callback 房间所有属性查询回调
     */
    public abstract void queryRoomAllAttributes(String roomID,ZIMRoomAllAttributesQueriedCallback callback);

    /**
     * 设置房间属性
     *
     * @param roomAttributes 房间属性键值对
     * @param roomID 房间ID
     * @param config 房间属性设置配置信息
     * @param callback 该操作结果回调
     */
    public abstract void setRoomAttributes(HashMap<String, String> roomAttributes, String roomID, ZIMRoomAttributesSetConfig config,ZIMRoomAttributesOperatedCallback callback);

    /**
     * 删除房间属性
     *
     * @param keys 房间属性键列表
     * @param roomID 房间ID
     * @param config 房间属性删除配置信息
     * @param callback 该操作结果回调
     */
    public abstract void deleteRoomAttributes(List<String> keys,String roomID, ZIMRoomAttributesDeleteConfig config,ZIMRoomAttributesOperatedCallback callback);

    /**
     * 开始房间属性批量操作
     *
     * @param roomID 房间ID
     * @param config 房间属性批量操作配置信息
     */
    public abstract void beginRoomAttributesBatchOperation(String roomID,ZIMRoomAttributesBatchOperationConfig config);

    /**
     * 结束房间属性批量操作
     *
     * @param roomID 房间ID
     * @param callback 该操作结果回调
     */
    public abstract void endRoomAttributesBatchOperation(String roomID,ZIMRoomAttributesBatchOperatedCallback callback);

    /**
     * 发送房间消息
     *
     * @param message 具体发送的消息内容
     * @param toRoomID 目标房间ID
     * @param callback 发送房间消息结果回调
     */
    public abstract void sendRoomMessage(ZIMMessage message,String toRoomID,ZIMMessageSentCallback callback);

    /**
     * 发送单聊消息
     *
     * @param message 具体发送的消息内容
     * @param toUserID 目标用户id
     * @param callback 发送单聊消息结果回调
     */
    public abstract void sendPeerMessage(ZIMMessage message, String toUserID,ZIMMessageSentCallback callback);

    /**
     * 创建房间（带高级配置）
     *
     * @param roomInfo 房间信息
     * @param config 创建房间配置
     * @param callback 创建房间回调
     */
    public abstract void createRoom(ZIMRoomInfo roomInfo,ZIMRoomAdvancedConfig config,ZIMRoomCreatedCallback callback);
}
