/** Stand-in for the desktop streaming engine's gesture proxy to its native side (not available): takes the engine pointer and the gesture listeners and keeps neither; no gestures are recognised here. */
package com.aliyun.wuying.aspsdk.aspengine;

public class GestureDji {
    public static GestureDji createGestureDji() {
        return new GestureDji();
    }

    public void setEnginePointer(long pointer) {
    }

    public void addListener(IGestureListener listener) {
    }

    public void removeListener(IGestureListener listener) {
    }
}
