/** Stand-in for the desktop streaming engine's gesture proxy to its native side (not available): keeps the engine pointer and the gesture listeners; no gestures are recognised here. */
package com.aliyun.wuying.aspsdk.aspengine;

import java.util.ArrayList;
import java.util.List;

public class GestureDji {
    private final List<IGestureListener> mListeners = new ArrayList<>();
    private long mEnginePointer;

    public static GestureDji createGestureDji() {
        return new GestureDji();
    }

    public void setEnginePointer(long pointer) {
        mEnginePointer = pointer;
    }

    public void addListener(IGestureListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(IGestureListener listener) {
        mListeners.remove(listener);
    }
}
