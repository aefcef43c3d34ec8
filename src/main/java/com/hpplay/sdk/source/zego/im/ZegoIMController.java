/*
 * Connects the host's IM controller interface to the ZIM SDK through ZegoIMManager, and also acts
 * as the SDK's event handler, which create hands to the manager. Outgoing calls for login,
 * creating, joining and leaving rooms, and messages go to the manager. Their callbacks and the
 * SDK's events are turned into IMMessage and IMUserInfo objects and passed to the state or message
 * listener, with a data report whenever that listener is missing. Login builds a token from
 * KeyCenter values, and a createRoom call made before login succeeds starts a login that then
 * creates the room. Three static flags coordinate this deferred room creation and the automatic
 * re-login after a disconnect or login timeout; logout and destroy clear them.
 */
package com.hpplay.sdk.source.zego.im;

import android.app.Application;
import android.text.TextUtils;

import com.hpplay.sdk.sink.common.datareport.WrSinkDataReport;
import com.hpplay.sdk.sink.common.mpi.im.IIMController;
import com.hpplay.sdk.sink.common.mpi.im.IIMMessageListener;
import com.hpplay.sdk.sink.common.mpi.im.IIMStateListener;
import com.hpplay.sdk.sink.common.mpi.im.IMMessage;
import com.hpplay.sdk.sink.common.mpi.im.IMUserInfo;
import com.hpplay.sdk.sink.common.mpi.im.ISendMessageListener;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

import im.zego.zim.ZIM;
import im.zego.zim.callback.ZIMEventHandler;
import im.zego.zim.callback.ZIMLoggedInCallback;
import im.zego.zim.callback.ZIMMemberQueriedCallback;
import im.zego.zim.callback.ZIMRoomCreatedCallback;
import im.zego.zim.callback.ZIMRoomJoinedCallback;
import im.zego.zim.callback.ZIMRoomLeftCallback;
import im.zego.zim.callback.ZIMTokenRenewedCallback;
import im.zego.zim.entity.ZIMCustomMessage;
import im.zego.zim.entity.ZIMError;
import im.zego.zim.entity.ZIMMessage;
import im.zego.zim.entity.ZIMQueryMemberConfig;
import im.zego.zim.entity.ZIMRoomFullInfo;
import im.zego.zim.entity.ZIMTextMessage;
import im.zego.zim.entity.ZIMUserInfo;
import im.zego.zim.enums.ZIMConnectionEvent;
import im.zego.zim.enums.ZIMConnectionState;
import im.zego.zim.enums.ZIMErrorCode;
import im.zego.zim.enums.ZIMMessagePriority;
import im.zego.zim.enums.ZIMRoomEvent;
import im.zego.zim.enums.ZIMRoomState;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Serves as both the controller and the SDK event handler, so events arrive on the same object
 * that create registers. The three flags are static, so every instance shares them.
 */
public class ZegoIMController extends ZIMEventHandler implements IIMController {
    public static final String TAG = "ZegoIMController";

    /**
     * Receives init, login, room, connection and member results. Set it before create or login,
     * because results are only delivered if it is non-null when the callback runs.
     */
    private IIMStateListener mStateListener;
    /**
     * Receives peer and room messages after they are converted to IMMessage; both kinds go through
     * its onReceiveRoomMessage.
     */
    private IIMMessageListener mZegoIMMessageListener;

    /**
     * Kept from the last login call so that deferred room creation and the automatic re-login can
     * repeat that login.
     */
    private String mUserID;
    private String mUserName;
    private String mRoomID;
    /**
     * Token lifetime from the last login, reused on re-login; onTokenWillExpire uses its own fixed
     * lifetime instead.
     */
    private int mEffectiveTimeInSeconds;

    // 一些标志位
    private static volatile boolean isLoginOK;// 登录成功
    /**
     * Set by createRoom when it is called before login has succeeded; the login callback clears it
     * and creates the room held in mRoomID.
     */
    private static volatile boolean isNeedCreateRoom;//需要创建房间
    /**
     * Set by onConnectionStateChanged just before its re-login, so the login callback drops that
     * result instead of passing it to the state listener.
     */
    private static volatile boolean isNeedRestartLogin;//重新login

    /**
     * Registers this object as the manager's event handler. Reports 0 to the state listener on
     * success; if the manager throws, reports 1 and files an SDK error report.
     */
    @Override
    public void create(Application application) {
        try {
            SinkLog.i(TAG, "create");
            ZegoIMManager.sharedInstance().create(application, this);
            if (null != mStateListener) {
                mStateListener.onInitSDKResult(0);
            }
        } catch (Exception e) {
            SinkLog.w(TAG, e);
            if (null != mStateListener) {
                mStateListener.onInitSDKResult(1);
            }
            WrSinkDataReport.getInstance().reportSDKError(TAG, 10040101, "即构ZIM初始化之创建失败");
        }
    }

    /**
     * @param stateListener state listener
     */
    @Override
    public void setStateListener(IIMStateListener stateListener) {
        this.mStateListener = stateListener;
    }

    /**
     * @param listener message listener
     */
    @Override
    public void setIMMessageListener(IIMMessageListener listener) {
        this.mZegoIMMessageListener = listener;
    }

    /**
     * @param userID                 user id
     * @param userName               user name
     * @param effectiveTimeInSeconds effective time(s)
     */
    @Override
    public void login(String userID, String userName, int effectiveTimeInSeconds) {
        mUserID = userID;
        mUserName = userName;
        mEffectiveTimeInSeconds = effectiveTimeInSeconds;

        // Turns off the token helper's verbose output before the token is generated.
        TokenServerAssistant.VERBOSE = false;
        // Builds a type 04 token from KeyCenter's app ID and secret, the user ID, the lifetime and
        // a fixed JSON payload. A null error counts as success, just like a SUCCESS code.
        TokenServerAssistant.TokenInfo tokenInfo = TokenServerAssistant.generateToken04(KeyCenter.appID(), mUserID,
                KeyCenter.secret(), effectiveTimeInSeconds, "{\"payload\":\"payload\"}");
        SinkLog.i(TAG, "login");
        if (null == tokenInfo.error || tokenInfo.error.code == TokenServerAssistant.ErrorCode.SUCCESS) {
            ZegoIMManager.sharedInstance().login(mUserID, userName, tokenInfo.data, new ZIMLoggedInCallback() {
                @Override
                public void onLoggedIn(ZIMError errorInfo) {
                    SinkLog.i(TAG, "login result,msg: " + errorInfo.message + "  zimError.code: " + errorInfo.code.value() + " version: " + ZIM.getVersion());
                    // 登录成功
                    if (errorInfo.code == ZIMErrorCode.SUCCESS) {
                        // Marks the session as logged in, so later createRoom calls go straight to
                        // the manager.
                        isLoginOK = true;
                        // A pending room creation takes priority. The room is created, and the
                        // login result is not reported; the listener hears only the room result,
                        // through onRoomResult.
                        if (isNeedCreateRoom && !TextUtils.isEmpty(mRoomID)) {
                            SinkLog.i(TAG, "login,create room check login");
                            isNeedCreateRoom = false;
                            createRoom(mRoomID);
                            return;
                        }
                    }
                    // A re-login started by onConnectionStateChanged stops here, whether it worked
                    // or not, without reaching the listener. The flag is cleared so the next login
                    // reports normally.
                    if (isNeedRestartLogin) {
                        SinkLog.i(TAG, "login,login timeout,login again");
                        isNeedRestartLogin = false;
                        return;
                    }
                    // Reports 0 on success and 1 otherwise, along with the SDK code and message.
                    if (null != mStateListener) {
                        if (errorInfo.code == ZIMErrorCode.SUCCESS) {
                            mStateListener.onLoginResult(0, errorInfo.code.value(), errorInfo.message);
                        } else {
                            mStateListener.onLoginResult(1, errorInfo.code.value(), errorInfo.message);
                        }
                    } else {
                        SinkLog.w(TAG, "login,not set listener");
                        WrSinkDataReport.getInstance().reportSDKError(TAG, 10040118, "即构ZIM登录监听器为空");
                    }
                }
            });
        } else if (null != mStateListener) {
            mStateListener.onLoginResult(1, ZIMErrorCode.FAILED.value(), String.valueOf(tokenInfo.error.code));
        } else {
            SinkLog.w(TAG, "login,not set listener");
        }
    }

    /**
     * @param roomID roomId
     */
    @Override
    public void createRoom(String roomID) {
        // Stored before the login check, so the deferred path in the login callback can create the
        // same room later.
        mRoomID = roomID;

        // A null or empty user name becomes "", because the name is passed on as the room name.
        if (TextUtils.isEmpty(mUserName)) {
            mUserName = "";
        }

        // 已经login成功,才能建立房间
        if (isLoginOK) {
            ZegoIMManager.sharedInstance().createRoom(roomID, mUserName, new ZIMRoomCreatedCallback() {
                @Override
                public void onRoomCreated(ZIMRoomFullInfo roomInfo, ZIMError errorInfo) {
                    SinkLog.i(TAG, errorInfo.message);
                    // If the SDK reports that the user is not logged in, the flag is cleared and
                    // createRoom runs again, now taking the else branch. That branch sets
                    // isNeedCreateRoom and calls login, so the room is created from the login
                    // callback. Example: session dropped, then NO_LOGIN, then login, then
                    // onLoggedIn with SUCCESS, then createRoom(roomID) succeeds.
                    if (errorInfo.code.value() == ZIMErrorCode.NO_LOGIN.value()) {
                        SinkLog.w(TAG, "createRoom,no login");
                        isLoginOK = false;
                        createRoom(roomID);
                        return;
                    }
                    if (null != mStateListener) {
                        // The first argument 2 marks a create result; join uses 3 and leave uses
                        // 4. The result is sent whether the creation worked or failed.
                        mStateListener.onRoomResult(2, errorInfo.code.value(), errorInfo.message);
                    } else {
                        SinkLog.w(TAG, "createRoom,not set listener ");
                        WrSinkDataReport.getInstance().reportSDKError(TAG, 10040102, "即构ZIM创建房间监听器为空");
                    }
                }
            });
        } else {
            SinkLog.w(TAG, "createRoom,isLoginOK:false");
            // Defers creation until login succeeds. The login reuses the user ID, name and
            // lifetime stored by an earlier login call.
            isNeedCreateRoom = true;
            login(mUserID, mUserName, mEffectiveTimeInSeconds);
        }
    }

    /**
     * Joins through the manager and reports the outcome with 3 as the first argument, including
     * the SDK code, whether the join worked or failed.
     */
    @Override
    public void joinRoom(String roomID) {
        ZegoIMManager.sharedInstance().joinRoom(roomID, new ZIMRoomJoinedCallback() {
            @Override
            public void onRoomJoined(ZIMRoomFullInfo roomInfo, ZIMError zimError) {
                SinkLog.i(TAG, zimError.message);
                // room join ok or failed
                if (null != mStateListener) {
                    mStateListener.onRoomResult(3, zimError.code.value(), zimError.message);
                } else {
                    SinkLog.w(TAG, "onRoomJoined,listener is null");
                    WrSinkDataReport.getInstance().reportSDKError(TAG, 10040103, "即构ZIM加入房间监听器为空");
                }
            }
        });
    }

    /**
     * @param message  text message
     * @param userID   user id
     * @param custom   custom?true:false
     * @param listener send message result listener
     */
    @Override
    public void sendMessage(String message, String userID, boolean custom, ISendMessageListener listener) {
        // Custom messages are sent as UTF-8 bytes and plain ones as text, both at HIGH priority.
        // The receive handlers decode custom bytes back with UTF-8, so either form reaches the
        // listener as a string. In the custom branch, message must be non-null because getBytes is
        // called on it.
        ZIMMessage zimMessage = null;
        if (custom) {
            ZIMCustomMessage customMessage = new ZIMCustomMessage();
            customMessage.message = message.getBytes(StandardCharsets.UTF_8);
            customMessage.priority = ZIMMessagePriority.HIGH;
            zimMessage = customMessage;
        } else {
            ZIMTextMessage textMessage = new ZIMTextMessage();
            textMessage.message = message;
            textMessage.priority = ZIMMessagePriority.HIGH;
            zimMessage = textMessage;
        }
        // Sent to the single peer userID, with the caller's listener wrapped in a
        // MessageSentCallback.
        ZegoIMManager.sharedInstance().sendMsg(zimMessage, userID, new MessageSentCallback(listener));
    }

    /**
     * @param message  message content
     * @param custom   custom:true,other:false
     * @param listener response listener
     */
    @Override
    public void sendRoomMessage(String message, boolean custom, ISendMessageListener listener) {
        // Builds the message the same way as sendMessage, but sends it as a room message with no
        // target user.
        ZIMMessage zimMessage = null;
        if (custom) {
            ZIMCustomMessage customMessage = new ZIMCustomMessage();
            customMessage.message = message.getBytes(StandardCharsets.UTF_8);
            customMessage.priority = ZIMMessagePriority.HIGH;
            zimMessage = customMessage;
        } else {
            ZIMTextMessage textMessage = new ZIMTextMessage();
            textMessage.message = message;
            textMessage.priority = ZIMMessagePriority.HIGH;
            zimMessage = textMessage;
        }
        ZegoIMManager.sharedInstance().sendRoomMsg(zimMessage, new MessageSentCallback(listener));
    }

    /**
     * Logs out through the manager, then clears the flags and room ID. User ID, name and lifetime
     * stay stored.
     */
    @Override
    public void logout() {
        SinkLog.i(TAG, "logout");
        ZegoIMManager.sharedInstance().logout();
        resetValue();
    }

    /**
     * The leave result arrives later through onRoomResult, with 4 as the first argument.
     */
    @Override
    public void leaveRoom() {
        ZegoIMManager.sharedInstance().leaveRoom(new ZIMRoomLeftCallback() {
            @Override
            public void onRoomLeft(ZIMError errorInfo) {
                SinkLog.i(TAG, "leaveRoom,onRoomLeft: " + errorInfo.code);
                // room left ok or failed
                if (null != mStateListener) {
                    mStateListener.onRoomResult(4, errorInfo.code.value(), errorInfo.message);
                } else {
                    WrSinkDataReport.getInstance().reportSDKError(TAG, 10040104, "即构ZIM离开房间监听器为空");
                }
            }
        });
        // Cleared at once, without waiting for the leave callback. A deferred creation that is
        // still pending then fails the login callback's empty-room check and is dropped.
        mRoomID = null;
    }


    @Override
    public void destroy() {
        SinkLog.i(TAG, "destroy");
        // Tears down the manager, then clears state the same way logout does.
        ZegoIMManager.sharedInstance().destroy();
        resetValue();
    }


    /**
     * Shared by logout and destroy. Clears the static flags so a new session starts with no
     * pending creation or re-login.
     */
    private void resetValue() {
        SinkLog.i(TAG, "resetValue");
        // 登录成功
        isLoginOK = false;
        // 需要重新登录
        isNeedRestartLogin = false;
        // 需要创建房间
        isNeedCreateRoom = false;
        //房间号
        mRoomID = null;
    }


    /**
     * With a listener set, forwards the code and message and then files a report that includes the
     * error. With no listener, files a different report and returns.
     */
    @Override
    public void onError(ZIM zim, ZIMError errorInfo) {
        if (null != mStateListener) {
            SinkLog.i(TAG, "errorCode : " + errorInfo);
            mStateListener.onError(errorInfo.code.value(), errorInfo.message);
        } else {
            SinkLog.w(TAG, "onError,value is invalid");
            WrSinkDataReport.getInstance().reportSDKError(TAG, 10040120, "即构ZIM错误回调的监听器为空_" + errorInfo);
            return;
        }
        WrSinkDataReport.getInstance().reportSDKError(TAG, 10040105, "即构ZIM on Error回调" + "_" + errorInfo);
    }

    /**
     * Set this listener to receive the connection status of ZIM
     *
     * @param zim                The ZIM instance
     * @param state              The status of the ZIM connection
     * @param event              The status change event of the ZIM connection
     * @param extendedData       extended data
     */
    @Override
    public void onConnectionStateChanged(ZIM zim, ZIMConnectionState state, ZIMConnectionEvent event, JSONObject extendedData) {
        SinkLog.i(TAG, "onConnectionStateChanged,state: " + state.value() + " event: " + event.value());
        // 设置需要重新登录
        if (isNeedRestartLogin(state, event)) {
            // Re-logs in only when a user ID is stored. The flag is set before login so that its
            // callback is swallowed; a missing user ID is reported instead.
            boolean valid = !TextUtils.isEmpty(mUserID);
            if (valid) {
                isNeedRestartLogin = true;
                login(mUserID, TextUtils.isEmpty(mUserName) ? "" : mUserName, mEffectiveTimeInSeconds);
            } else {
                SinkLog.w(TAG, "onConnectionStateChanged,value is invalid");
                WrSinkDataReport.getInstance().reportSDKError(TAG, 10040121, "即构ZIM连接状态的登录参数不合法");
            }
        }

        // Runs in every case, even right after a re-login has started, so the listener still sees
        // the disconnect or timeout.
        if (null != mStateListener) {
            mStateListener.onConnectionStateChanged(state.value(), event.value(), extendedData);
        } else {
            SinkLog.w(TAG, "onConnectionStateChanged,value is invalid");
            WrSinkDataReport.getInstance().reportSDKError(TAG, 10040122, "即构ZIM连接状态的监听器为空");
        }
    }

    /**
     * 是否需要重启登录
     *
     * @param state 状态
     * @param event 事件
     * @return true: 需要 false：不需要
     */
    private boolean isNeedRestartLogin(ZIMConnectionState state, ZIMConnectionEvent event) {
        // A DISCONNECTED state is enough on its own; the values are compared, and a null state is
        // skipped.
        if (null != state && state.value() == ZIMConnectionState.DISCONNECTED.value()) {
            SinkLog.i(TAG, "isNeedRestartLogin, disconnected,true");
            return true;
        }
        // Otherwise, a LOGIN_TIMEOUT event triggers a re-login whatever the state is. Any other
        // combination returns false.
        if (null != event && event.value() == ZIMConnectionEvent.LOGIN_TIMEOUT.value()) {
            SinkLog.i(TAG, "isNeedRestartLogin,time out,true");
            return true;
        }
        return false;
    }

    /**
     * Set this listener to receive notifications about the changes in the room connection state.
     *
     * @param zim                   The ZIM instance.
     * @param state      The state of the room.
     * @param event      The event related to the room state.
     * @param extendedData       The extended data associated with the event.
     * @param roomID              The ID of the room.
     */
    @Override
    public void onRoomStateChanged(ZIM zim, ZIMRoomState state, ZIMRoomEvent event, JSONObject extendedData, String roomID) {
        // Forwards the room state and event values, the extended data and the room ID unchanged.
        if (null != mStateListener) {
            SinkLog.i(TAG, state.name() + "  " + event.name());
            mStateListener.onRoomStateChanged(state.value(), event.value(), extendedData, roomID);
        } else {
            SinkLog.w(TAG, "onRoomStateChanged,value is invalid");
            WrSinkDataReport.getInstance().reportSDKError(TAG, 10040123, "即构ZIM房间状态的监听器为空");
        }
    }


    /**
     * Set this listener to receive the latest messages in the room
     *
     * @param zim                 The ZIM instance.
     * @param messageList         List of newly received messages.
     * @param fromConversationID  The ID of the conversation the message is sent from. If it's a room message, the ID is roomID.
     */
    @Override
    public void onReceiveRoomMessage(ZIM zim, ArrayList<ZIMMessage> messageList, String fromConversationID) {
        // Only text and custom messages are converted; other message types are skipped. Custom
        // payload bytes are decoded as UTF-8, matching how they are sent.
        if (null != mZegoIMMessageListener) {
            ArrayList<IMMessage> list = new ArrayList<>();
            SinkLog.i(TAG, " onReceivePeerMessage  " + list.size());
            for (ZIMMessage message : messageList) {
                if (message instanceof ZIMTextMessage) {
                    SinkLog.i(TAG, message.userID + ((ZIMTextMessage) message).message + message.priority.name());
                    IMMessage immessage = new IMMessage();
                    immessage.messageID = message.messageID;
                    immessage.priority = message.priority.value();
                    immessage.timestamp = message.timestamp;
                    immessage.type = message.type.value();
                    immessage.userID = message.userID;
                    immessage.message = ((ZIMTextMessage) message).message;
                    list.add(immessage);
                    SinkLog.i(TAG, message.userID + " onReceivePeerMessage  " + ((ZIMTextMessage) message).message + message.priority.name());
                } else if (message instanceof ZIMCustomMessage) {
                    SinkLog.i(TAG, message.userID + ((ZIMCustomMessage) message).message + message.priority.name());
                    IMMessage immessage = new IMMessage();
                    immessage.messageID = message.messageID;
                    immessage.priority = message.priority.value();
                    immessage.timestamp = message.timestamp;
                    immessage.type = message.type.value();
                    immessage.userID = message.userID;
                    immessage.message = new String(((ZIMCustomMessage) message).message, StandardCharsets.UTF_8);
                    list.add(immessage);
                    SinkLog.i(TAG, message.userID + " onReceivePeerMessage  " + immessage.message + message.priority.name());
                }
            }
            // Delivers the converted list with the room ID as the conversation ID. The list may be
            // empty if no message could be converted.
            mZegoIMMessageListener.onReceiveRoomMessage( list, fromConversationID);
        } else {
            WrSinkDataReport.getInstance().reportSDKError(TAG, 10040124, "即构ZIM接受消息的监听器为空");
            SinkLog.w(TAG, "onReceiveRoomMessage.value is invalid");
        }
    }


    /**
     * Callback event when members leave a room
     *
     * @param zim                 The ZIM instance.
     * @param memberList          The list of members who left the room.
     * @param fromConversationID  The ID of the room where the members left.
     */
    @Override
    public void onRoomMemberLeft(ZIM zim, ArrayList<ZIMUserInfo> memberList, String fromConversationID) {
        // Copies only the user ID and name of each departed member into IMUserInfo before
        // notifying the listener.
        if (null != mStateListener) {
            SinkLog.i(TAG, "onRoomMemberLeft:" + fromConversationID);
            ArrayList<IMUserInfo> list = new ArrayList<>();
            for (ZIMUserInfo userInfo : memberList) {
                SinkLog.i(TAG, fromConversationID + "  " + userInfo.userID);
                IMUserInfo imUserInfo = new IMUserInfo();
                imUserInfo.userID = userInfo.userID;
                imUserInfo.userName = userInfo.userName;
                list.add(imUserInfo);
            }
            mStateListener.onRoomMemberLeft(list, fromConversationID);
        } else {
            SinkLog.w(TAG, "onRoomMemberLeft,value is invalid");
            WrSinkDataReport.getInstance().reportSDKError(TAG, 10040125, "即构ZIM房间成员离开回调的监听器为空");
        }
    }

    @Override
    public void onReceivePeerMessage(ZIM zim, ArrayList<ZIMMessage> messageList, String fromUserID) {
        // A null message list is treated like a missing listener: nothing is delivered, and an
        // error report is filed.
        if (null != mZegoIMMessageListener && null != messageList) {
            SinkLog.i(TAG, " onReceivePeerMessage  " + messageList.size());
            ArrayList<IMMessage> list = new ArrayList<>();
            for (ZIMMessage message : messageList) {
                if (message instanceof ZIMTextMessage) {
                    IMMessage immessage = new IMMessage();
                    immessage.messageID = message.messageID;
                    immessage.priority = message.priority.value();
                    immessage.timestamp = message.timestamp;
                    immessage.type = message.type.value();
                    immessage.userID = message.userID;
                    immessage.message = ((ZIMTextMessage) message).message;
                    list.add(immessage);
                    SinkLog.i(TAG, message.userID + " onReceivePeerMessage  " + ((ZIMTextMessage) message).message + message.priority.name());
                } else if (message instanceof ZIMCustomMessage) {
                    IMMessage immessage = new IMMessage();
                    immessage.messageID = message.messageID;
                    immessage.priority = message.priority.value();
                    immessage.timestamp = message.timestamp;
                    immessage.type = message.type.value();
                    immessage.userID = message.userID;
                    immessage.message = new String(((ZIMCustomMessage) message).message, StandardCharsets.UTF_8);
                    list.add(immessage);
                    SinkLog.i(TAG, message.userID + " onReceivePeerMessage  " + immessage.message + message.priority.name());
                }
            }
            // Peer messages go through the same onReceiveRoomMessage callback, with the sender's
            // user ID in place of a room ID.
            mZegoIMMessageListener.onReceiveRoomMessage( list, fromUserID);
        } else {
            SinkLog.w(TAG, "onReceivePeerMessage,value is invalid");
            WrSinkDataReport.getInstance().reportSDKError(TAG, 10040126, "即构ZIM接受点对点消息的监听器为空");
        }
    }

    /**
     * Callback event when new members join a room
     *
     * @param zim                 The ZIM instance.
     * @param memberList          The list of newly joined members.
     * @param fromConversationID  The ID of the room where the members joined.
     */
    @Override
    public void onRoomMemberJoined(ZIM zim, ArrayList<ZIMUserInfo> memberList, String fromConversationID) {

        // Queries up to 100 room members. Its callback only logs the count, and the listener is
        // notified straight away from the event's own list, without waiting for the query.
        ZIMQueryMemberConfig config = new ZIMQueryMemberConfig();
        config.count = 100;

        zim.queryRoomMember(fromConversationID, config, new ZIMMemberQueriedCallback() {
            @Override
            public void onMemberQueried(ArrayList<ZIMUserInfo> memberList, String nextFlag, ZIMError errorInfo) {
                // Here memberList is the query callback's parameter, not the event's list of
                // joined members.
                SinkLog.i(TAG, fromConversationID + "  " + memberList.size());
            }
        });

        // Handle new member logic
        if (null != mStateListener) {
            ArrayList<IMUserInfo> list = new ArrayList<>();
            for (ZIMUserInfo userInfo : memberList) {
                SinkLog.i(TAG, fromConversationID + userInfo.userID + " ");
                IMUserInfo imUserInfo = new IMUserInfo();
                imUserInfo.userID = userInfo.userID;
                imUserInfo.userName = userInfo.userName;
                list.add(imUserInfo);
            }
            mStateListener.onRoomMemberJoined(list, fromConversationID);
        } else {
            SinkLog.w(TAG, "onRoomMemberJoined,value is invalid");
            WrSinkDataReport.getInstance().reportSDKError(TAG, 10040127, "即构ZIM成员加入回调的监听器为空");
        }
    }

    /**
     * Notification callback for when the Token (login credential) is about to expire, reminding you to get a new one
     *
     * @param zim                The ZIM instance.
     * @param second              The approximate number of seconds before the Token expires.
     */
    @Override
    public void onTokenWillExpire(ZIM zim, int second) {
        // Calls the SDK handler's default first, then renews the token itself.
        super.onTokenWillExpire(zim, second);
        // A 24-hour lifetime (86,400 s) for the new token, independent of mEffectiveTimeInSeconds
        // from login.
        int effectiveTimeInSeconds = 86_400;
        SinkLog.i(TAG, " onTokenWillExpire," + second);
        try {
            // Uses generateToken without a payload, unlike login's generateToken04. Exceptions
            // from generating the token or calling renew are caught and reported; the renew result
            // is only logged.
            TokenServerAssistant.TokenInfo token = TokenServerAssistant.generateToken(KeyCenter.appID(), mUserID, KeyCenter.secret(), effectiveTimeInSeconds);
            // Renew the login with a newly generated token
            zim.renewToken(token.data, new ZIMTokenRenewedCallback() {
                @Override
                public void onTokenRenewed(String token, ZIMError errorInfo) {
                    SinkLog.i(TAG, errorInfo.code.name());
                }
            });
        } catch (Exception e) {
            SinkLog.w(TAG, e);
            WrSinkDataReport.getInstance().reportSDKError(TAG, 10040106, "即构ZIM token过期异常");
        }
    }

}
