/*
 * Wraps one process-wide ZIM instance from the IM SDK and remembers the room it last created or
 * joined. create must run before login, room or send calls, because those use mZim without a null
 * check. destroy releases the instance, and a later create builds a fresh one. mRoomID is set only
 * by a successful create or join callback, and it is cleared by leaveRoom, logout and destroy.
 */
package com.hpplay.sdk.source.zego.im;

import android.app.Application;

import im.zego.zim.ZIM;
import im.zego.zim.callback.ZIMEventHandler;
import im.zego.zim.callback.ZIMLoggedInCallback;
import im.zego.zim.callback.ZIMRoomCreatedCallback;
import im.zego.zim.callback.ZIMRoomJoinedCallback;
import im.zego.zim.callback.ZIMRoomLeftCallback;
import im.zego.zim.entity.ZIMMessage;
import im.zego.zim.entity.ZIMRoomInfo;
import im.zego.zim.entity.ZIMUserInfo;
import im.zego.zim.enums.ZIMErrorCode;

/**
 * The IM connection of this process: one ZIM instance, its event handler and the room it is in
 * (room messages and leaving go to that room).
 */
public final class ZegoIMManager {
    /**
     * Built at class load; sharedInstance returns this one object, so all callers share mZim and
     * mRoomID.
     */
    private static final ZegoIMManager INSTANCE = new ZegoIMManager();

    private ZIM mZim;
    /**
     * Null before any room succeeds and after leaving, logging out or destroying; sendRoomMsg then
     * passes null as the room ID.
     */
    private String mRoomID;

    private ZegoIMManager() {
    }

    public static ZegoIMManager sharedInstance() {
        return INSTANCE;
    }

    /** Creates the ZIM instance once; throws when the IM SDK gives none. */
    public synchronized void create(Application application, ZIMEventHandler handler) {
        // A second create keeps the existing instance and does not call ZIM.create again.
        if (mZim == null) {
            mZim = ZIM.create(KeyCenter.appID(), application);
            if (mZim == null) {
                throw new IllegalStateException("ZIM create failed");
            }
        }
        // Runs on every create, so the latest handler replaces the previous one.
        mZim.setEventHandler(handler);
    }

    public void login(String userID, String userName, String token, ZIMLoggedInCallback callback) {
        ZIMUserInfo user = new ZIMUserInfo();
        user.userID = userID;
        user.userName = userName;
        mZim.login(user, token, callback);
    }

    public void createRoom(String roomID, String roomName, ZIMRoomCreatedCallback callback) {
        ZIMRoomInfo room = new ZIMRoomInfo();
        room.roomID = roomID;
        room.roomName = roomName;
        // mRoomID changes only once this callback reports SUCCESS, so a room message sent before
        // then still targets the previous room.
        mZim.createRoom(room, (info, error) -> {
            if (error.code == ZIMErrorCode.SUCCESS) {
                mRoomID = roomID;
            }
            callback.onRoomCreated(info, error);
        });
    }

    public void joinRoom(String roomID, ZIMRoomJoinedCallback callback) {
        mZim.joinRoom(roomID, (info, error) -> {
            if (error.code == ZIMErrorCode.SUCCESS) {
                mRoomID = roomID;
            }
            callback.onRoomJoined(info, error);
        });
    }

    public void sendMsg(ZIMMessage message, String toUserID, MessageSentCallback callback) {
        mZim.sendPeerMessage(message, toUserID, callback);
    }

    public void sendRoomMsg(ZIMMessage message, MessageSentCallback callback) {
        mZim.sendRoomMessage(message, mRoomID, callback);
    }

    public void leaveRoom(ZIMRoomLeftCallback callback) {
        String roomID = mRoomID;
        // Cleared before the SDK call, so the manager stops targeting the room even if leaving
        // fails.
        mRoomID = null;
        mZim.leaveRoom(roomID, callback);
    }

    public void logout() {
        mRoomID = null;
        mZim.logout();
    }

    /**
     * Synchronized like create, so a create and a destroy cannot interleave on mZim.
     */
    public synchronized void destroy() {
        mRoomID = null;
        if (mZim != null) {
            mZim.destroy();
            mZim = null;
        }
    }
}
