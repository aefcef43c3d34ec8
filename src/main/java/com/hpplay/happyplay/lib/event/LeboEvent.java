package com.hpplay.happyplay.lib.event;

import android.os.Handler;
import android.os.Looper;

import com.hpplay.happyplay.lib.utils.LePlayLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's event bus. A registered object receives every posted event whose type fits the
 * parameter of one of its @LeboSubscribe methods (its own or inherited ones). Delivery is on the
 * main thread: at once when posting from it, otherwise through the main looper.
 */
public class LeboEvent {
    private static final String TAG = "LeboEvent";
    private static LeboEvent sDefault;
    private static final Map<Class<?>, List<Method>> sMethodCache = new ConcurrentHashMap<>();
    private final List<Object> mSubscribers = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized LeboEvent getDefault() {
        if (sDefault == null) {
            sDefault = new LeboEvent();
        }
        return sDefault;
    }

    public synchronized void register(Object subscriber) {
        if (subscriber != null && !mSubscribers.contains(subscriber)) {
            mSubscribers.add(subscriber);
        }
    }

    public synchronized void unRegister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return mSubscribers.contains(subscriber);
    }

    public void post(final Object event) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            postMain(event);
        }
    }

    public void postMain(final Object event) {
        if (event == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(event);
            }
        });
    }

    private void deliver(Object event) {
        Object[] subscribers;
        synchronized (this) {
            subscribers = mSubscribers.toArray();
        }
        for (Object subscriber : subscribers) {
            // A subscriber removed by an earlier handler of this event is skipped.
            if (!isRegistered(subscriber)) {
                continue;
            }
            for (Method method : subscriberMethods(subscriber.getClass())) {
                if (method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(subscriber, event);
                    } catch (Exception e) {
                        LePlayLog.w(TAG, e);
                    }
                }
            }
        }
    }

    /**
     * The @LeboSubscribe methods of a class and its superclasses, found once per class; a method
     * that a subclass overrides is kept once, as the subclass's.
     */
    private static List<Method> subscriberMethods(Class<?> cls) {
        List<Method> methods = sMethodCache.get(cls);
        if (methods == null) {
            methods = new ArrayList<>();
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(LeboSubscribe.class) && method.getParameterTypes().length == 1
                            && !isOverridden(cls, c, method)) {
                        method.setAccessible(true);
                        methods.add(method);
                    }
                }
            }
            sMethodCache.put(cls, methods);
        }
        return methods;
    }

    private static boolean isOverridden(Class<?> cls, Class<?> declaring, Method method) {
        for (Class<?> c = cls; c != declaring; c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod(method.getName(), method.getParameterTypes());
                return true;
            } catch (NoSuchMethodException ignored) {
            }
        }
        return false;
    }
}
