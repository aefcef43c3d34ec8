/** Stand-in for the vendor cast SDK (the real SDK is not available): a cloud-desktop session controller. */
package com.hpplay.sdk.sink.common.desktop;

import android.app.Activity;
import android.content.Context;
import android.view.Surface;
import android.view.View;

import com.hpplay.sdk.sink.common.meeting.callback.IFrameCallback;

public interface IDeskTopController {
    void useCustomRender(boolean custom);

    void setDeskTopEventCallback(IDeskTopEventCallback callback);

    /** Takes out a callback that setDeskTopEventCallback added; it gets no further events. */
    void removeDeskTopEventCallback(IDeskTopEventCallback callback);

    void setDebug(boolean debug);

    void init(Context context, String userId, String token, String deskUid, DeskTopAccountInfo accountInfo);

    void joinDesk(View container, Activity activity, String deskUid);

    void unInit();

    /** Where the desktop's raw frames go while custom rendering is on. */
    void setFrameCallback(IFrameCallback callback);

    /** The surface the desktop is to be rendered on, or null while there is none. */
    Surface getSurface();

    void startCustomRender();

    void stopCustomRender();
}
