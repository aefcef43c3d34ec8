/*
 * Exposes an engine as an abstract Java API and routes every call into native code through the
 * private proxy below, which holds a native handle. The static methods create an instance, run
 * native initialization and install a log adapter through the proxy's native statics. Each
 * overridden method first asserts that the proxy is not destroyed, then passes its handle to the
 * matching native method. An atomic flag guards release, so the native side is destroyed at most
 * once, whether by an explicit call or by finalization.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class EngineDji {
    public abstract void addListener(IRuntimeStatusInspector listener);

    public abstract void dispose();

    /**
     * getEnginePointer and setEnginePointer move a raw long between Java and native code without
     * any checks on the Java side.
     */
    public abstract long getEnginePointer();

    public abstract void mute(boolean mute);

    public abstract void onScreenOrientationChanged(ScreenRotation screenRotation, int systemDefaultOrientation, int width);

    public abstract void reconnect(String url);

    public abstract void removeListener(IRuntimeStatusInspector listener);

    public abstract void setAlignStreamResolutionWithSurfaceSize(boolean aligned);

    public abstract void setEnginePointer(long instance);

    public abstract void setRequestSystemPermissionInterface(IRequestSystemPermissionListener listener);

    public abstract void setSdkStarttime(long sdkStarttime);

    public abstract void unsetRequestSystemPermissionInterface(IRequestSystemPermissionListener listener);

    /**
     * Delegates to the proxy's native static. The object it returns wraps a native handle that is
     * released later through destroy or finalization.
     */
    public static EngineDji createEngineDji() {
        return CppProxy.createEngineDji();
    }

    public static void nativeInit() {
        CppProxy.nativeInit();
    }

    public static void setLogAdapter(LoggerAdapter adapter) {
        CppProxy.setLogAdapter(adapter);
    }

    /**
     * No Java code here calls the private constructor, so instances reach Java through the native
     * createEngineDji.
     */
    private static final class CppProxy extends EngineDji
    {
        private final long nativeRef;
        /**
         * Set to true on the first destroy. The explicit destroy and finalize share this flag, so
         * the release happens only once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejects a zero handle at construction, so no proxy ever carries one into the native
            // calls.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public static native EngineDji createEngineDji();

        public static native void nativeInit();

        public static native void setLogAdapter(LoggerAdapter adapter);

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet flips the flag atomically. If two threads or finalize race, only the first
            // caller sees false and calls nativeDestroy, and later calls do nothing.
            if (!this.destroyed.getAndSet(true)) {
                nativeDestroy(this.nativeRef);
            }
        }
        @Override
        protected void finalize() throws java.lang.Throwable
        {
            // Releases the native side when the proxy is collected without an explicit destroy.
            // The flag makes this a no-op if the release already ran.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void addListener(IRuntimeStatusInspector listener)
        {
            // This check runs only when assertions are enabled. Without them, the call goes ahead
            // whatever the flag holds.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Every forwarding method passes nativeRef first, so the native side can locate its
            // object.
            native_addListener(this.nativeRef, listener);
        }
        private native void native_addListener(long _nativeRef, IRuntimeStatusInspector listener);

        @Override
        public void dispose()
        {
            // dispose forwards to native code but leaves the destroyed flag unchanged. Releasing
            // the handle still goes through _djinni_private_destroy or finalize.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_dispose(this.nativeRef);
        }
        private native void native_dispose(long _nativeRef);

        @Override
        public long getEnginePointer()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getEnginePointer(this.nativeRef);
        }
        private native long native_getEnginePointer(long _nativeRef);

        @Override
        public void mute(boolean mute)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_mute(this.nativeRef, mute);
        }
        private native void native_mute(long _nativeRef, boolean mute);

        @Override
        public void onScreenOrientationChanged(ScreenRotation screenRotation, int systemDefaultOrientation, int rotation)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_onScreenOrientationChanged(this.nativeRef, screenRotation, systemDefaultOrientation, rotation);
        }
        private native void native_onScreenOrientationChanged(long _nativeRef, ScreenRotation screenRotation, int systemDefaultOrientation, int rotation);

        @Override
        public void reconnect(String url)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_reconnect(this.nativeRef, url);
        }
        private native void native_reconnect(long _nativeRef, String url);

        @Override
        public void removeListener(IRuntimeStatusInspector listener)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_removeListener(this.nativeRef, listener);
        }
        private native void native_removeListener(long _nativeRef, IRuntimeStatusInspector listener);

        @Override
        public void setAlignStreamResolutionWithSurfaceSize(boolean aligned)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_setAlignStreamResolutionWithSurfaceSize(this.nativeRef, aligned);
        }
        private native void native_setAlignStreamResolutionWithSurfaceSize(long _nativeRef, boolean aligned);

        @Override
        public void setEnginePointer(long instance)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_setEnginePointer(this.nativeRef, instance);
        }
        private native void native_setEnginePointer(long _nativeRef, long instance);

        @Override
        public void setRequestSystemPermissionInterface(IRequestSystemPermissionListener listener)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_setRequestSystemPermissionInterface(this.nativeRef, listener);
        }
        private native void native_setRequestSystemPermissionInterface(long _nativeRef, IRequestSystemPermissionListener listener);

        @Override
        public void setSdkStarttime(long sdkStarttime)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_setSdkStarttime(this.nativeRef, sdkStarttime);
        }
        private native void native_setSdkStarttime(long _nativeRef, long sdkStarttime);

        @Override
        public void unsetRequestSystemPermissionInterface(IRequestSystemPermissionListener listener)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_unsetRequestSystemPermissionInterface(this.nativeRef, listener);
        }
        private native void native_unsetRequestSystemPermissionInterface(long _nativeRef, IRequestSystemPermissionListener listener);
    }
}
