/** Stand-in for the vendor cast SDK (the real SDK is not available): a cloud-desktop session controller. */
package com.hpplay.sdk.sink.common.desktop;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public interface IDeskTopController {
    void useCustomRender(boolean custom);

    void setDeskTopEventCallback(IDeskTopEventCallback callback);

    void setDebug(boolean debug);

    void init(Context context, String userId, String token, String deskUid, DeskTopAccountInfo accountInfo);

    void joinDesk(View container, Activity activity, String deskUid);

    void unInit();
}
