package com.draletro.core.eventsystem;

import android.os.Handler;
import android.os.Looper;

import com.draletro.core.common.log.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The SDK's event bus over greenrobot EventBus. A subscriber registers once per event class it
 * wants; it is on the bus while it holds at least one class, so repeated registrations are safe.
 */
public class EventBusManager {
    private static final String TAG = "EventBusManager";
    private static EventBusManager instance;

    private final EventBus bus = EventBus.builder().logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false).throwSubscriberException(false).build();
    private final Map<Object, Set<Class<?>>> subscriptions = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EventBusManager getInstance() {
        if (instance == null) {
            instance = new EventBusManager();
        }
        return instance;
    }

    /** Drops every subscription; the next getInstance builds a new bus. */
    public static synchronized void releaseInstance() {
        if (instance != null) {
            synchronized (instance) {
                for (Object subscriber : instance.subscriptions.keySet()) {
                    instance.bus.unregister(subscriber);
                }
                instance.subscriptions.clear();
            }
            instance = null;
        }
    }

    public synchronized void register(Class<?> eventClass, Object subscriber) {
        if (subscriber == null) {
            return;
        }
        Set<Class<?>> classes = subscriptions.get(subscriber);
        if (classes == null) {
            classes = new HashSet<>();
            subscriptions.put(subscriber, classes);
            try {
                bus.register(subscriber);
            } catch (RuntimeException e) {
                subscriptions.remove(subscriber);
                Logger.log(6, TAG, "register failed: " + e.getMessage());
                return;
            }
        }
        classes.add(eventClass);
    }

    public synchronized void unregister(Class<?> eventClass, Object subscriber) {
        Set<Class<?>> classes = subscriptions.get(subscriber);
        if (classes == null) {
            return;
        }
        classes.remove(eventClass);
        if (classes.isEmpty()) {
            subscriptions.remove(subscriber);
            bus.unregister(subscriber);
        }
    }

    public void post(Object event) {
        bus.post(event);
    }

    /** Posts from the API: same as post, the subscribers run on the caller's thread. */
    public void post2(Object event) {
        bus.post(event);
    }

    public void postOnMainThread(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bus.post(event);
        } else {
            mainHandler.post(() -> bus.post(event));
        }
    }
}
