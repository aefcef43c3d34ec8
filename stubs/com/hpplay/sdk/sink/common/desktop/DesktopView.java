/**
 * Stand-in for the vendor cast SDK (the real SDK is not available): the view that shows a
 * third-party cloud desktop. It holds the desktop engine's StreamView, which the app hands to the
 * desktop controller (its target view); stop() takes it off the screen.
 */
package com.hpplay.sdk.sink.common.desktop;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.aliyun.wuying.aspsdk.aspengine.ui.StreamView;

public class DesktopView extends FrameLayout {
    private final StreamView mStreamView;

    public DesktopView(Context context) {
        super(context);
        mStreamView = new StreamView(context);
        addView(mStreamView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getTargetView() {
        return mStreamView;
    }

    public void stop() {
        removeView(mStreamView);
    }
}
