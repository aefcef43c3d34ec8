/** Stand-in for the vendor cast SDK (the real SDK is not available): IM connection, login and room state. */
package com.hpplay.sdk.sink.common.mpi.im;

import org.json.JSONObject;

import java.util.ArrayList;

public interface IIMStateListener {
    void onConnectionStateChanged(int state, int event, JSONObject extendedData);

    void onRoomStateChanged(int state, int event, JSONObject extendedData, String roomID);

    void onRoomMemberLeft(ArrayList<IMUserInfo> members, String roomID);

    void onRoomMemberJoined(ArrayList<IMUserInfo> members, String roomID);

    void onError(int errorCode, String message);

    void onLoginResult(int result, int errorCode, String message);

    void onInitSDKResult(int result);

    void onRoomResult(int type, int result, String message);
}
