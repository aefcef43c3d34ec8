package com.hpplay.sdk.source.zego.im;

import com.hpplay.sdk.sink.common.mpi.im.ISendMessageListener;

import im.zego.zim.callback.ZIMMessageSentCallback;
import im.zego.zim.entity.ZIMError;
import im.zego.zim.entity.ZIMMessage;

/** Hands the result of a sent IM message to the app's listener: 0 when sent, else the IM error code. */
public class MessageSentCallback implements ZIMMessageSentCallback {
    private final ISendMessageListener mListener;

    public MessageSentCallback(ISendMessageListener listener) {
        mListener = listener;
    }

    @Override
    public void onMessageSent(ZIMMessage message, ZIMError errorInfo) {
        if (mListener != null) {
            mListener.onSendMessageCallback(errorInfo.code.value());
        }
    }
}
