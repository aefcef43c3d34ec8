/** Stand-in for the vendor cast SDK (the real SDK is not available): incoming IM messages. */
package com.hpplay.sdk.sink.common.mpi.im;

import java.util.ArrayList;

public interface IIMMessageListener {
    void onReceiveRoomMessage(ArrayList<IMMessage> messages, String roomID);

    void onReceivePeerMessage(ArrayList<IMMessage> messages, String fromUserID);
}
