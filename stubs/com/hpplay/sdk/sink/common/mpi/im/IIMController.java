/** Stand-in for the vendor cast SDK (the real SDK is not available): an IM (room messaging) controller. */
package com.hpplay.sdk.sink.common.mpi.im;

import android.app.Application;

public interface IIMController {
    void create(Application application);

    void setIMMessageListener(IIMMessageListener listener);

    void setStateListener(IIMStateListener listener);

    void login(String userID, String userName, int effectiveTimeInSeconds);

    void logout();

    void createRoom(String roomID);

    void joinRoom(String roomID);

    void leaveRoom();

    void sendRoomMessage(String message, boolean custom, ISendMessageListener listener);

    void sendMessage(String message, String userID, boolean custom, ISendMessageListener listener);

    void destroy();
}
