package com.draletro.play.api;

/** Layout changes of the play view. */
public interface OnChannelListener {
    void notifyLayoutChanged(boolean fullLandScape);

    void onFullScreen(boolean fullScreen);
}
