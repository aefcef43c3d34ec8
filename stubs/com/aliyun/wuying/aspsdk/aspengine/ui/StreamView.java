/**
 * Stand-in for the desktop streaming engine's StreamView (this class of its Java layer is not in the
 * tree): the view that shows a cloud desktop. It builds its engine when it is made (with the
 * builder's defaults, the options a session's configs name: RTC, VDAgent check, decoder resolution
 * alignment), renders on its SurfaceView and sends its key and touch input to the engine.
 * start(configs) connects with the configs' "ticket" for the desktop "id" ("perf_stat" switches
 * the statistics); dispose() stops and frees the engine.
 */
package com.aliyun.wuying.aspsdk.aspengine.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.aliyun.wuying.aspsdk.aspengine.IASPEngine;

public class StreamView extends FrameLayout {
    public enum ScaleType {
        FIT_STREAM_CONTENT
    }

    private final SurfaceView mSurfaceView;
    private final IASPEngine mEngine;

    public StreamView(Context context) {
        super(context);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEngine = new IASPEngine.Builder().build();
    }

    public IASPEngine getASPEngineDelegate() {
        return mEngine;
    }

    public void scaleStreamVideo(ScaleType type) {
    }

    public void enableDesktopMode(boolean enable) {
        mEngine.enableDesktopMode(enable);
    }

    public void start(Bundle configs) {
        String id = configs.getString("id", "");
        mEngine.enableStatistics(configs.getBoolean("perf_stat", false));
        mEngine.setSurface(mSurfaceView);
        mEngine.start(id, configs.getString("ticket"), id, false);
    }

    public void dispose() {
        mEngine.stop();
        mEngine.dispose();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mEngine.sendKeyboardEvent(event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mEngine.sendKeyboardEvent(event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mEngine.sendTouchEvent(event);
    }
}
