/**
 * Stand-in for the native side of the desktop streaming engine's EngineDji proxy (not available).
 * Under the Robolectric host it gives EngineDji.CppProxy's native factory its body (it is listed as
 * a shadow in robolectric.properties): each call makes a proxy with a new non-zero native
 * reference. The proxy's other native calls (mute, rotation, reconnect, listeners) are taken and
 * not answered.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "com.aliyun.wuying.aspsdk.aspengine.EngineDji$CppProxy")
public class EngineDjiNativeStandIn {
    private static final AtomicLong sNextRef = new AtomicLong(1);

    @Implementation
    protected static EngineDji createEngineDji() throws ReflectiveOperationException {
        Class<?> proxy = Class.forName("com.aliyun.wuying.aspsdk.aspengine.EngineDji$CppProxy", true,
                EngineDjiNativeStandIn.class.getClassLoader());
        Constructor<?> constructor = proxy.getDeclaredConstructor(long.class);
        constructor.setAccessible(true);
        return (EngineDji) constructor.newInstance(sNextRef.getAndIncrement());
    }
}
