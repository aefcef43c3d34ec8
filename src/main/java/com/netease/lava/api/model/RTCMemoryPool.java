package com.netease.lava.api.model;

import java.util.ArrayDeque;

/** A small object pool: obtain reuses a returned object or makes one; release returns it (up to size kept). */
public class RTCMemoryPool<T> {
    public interface OnPoolCallback<T> {
        T onObjectObtain();

        void onObjectBackToPool(T object);
    }

    private final int size;
    private final OnPoolCallback<T> callback;
    private final ArrayDeque<T> free = new ArrayDeque<>();

    public RTCMemoryPool(int size, OnPoolCallback<T> callback) {
        this.size = size;
        this.callback = callback;
    }

    public synchronized T obtain() {
        T t = free.poll();
        return t != null ? t : callback.onObjectObtain();
    }

    public synchronized void release(T object) {
        if (object == null) {
            return;
        }
        callback.onObjectBackToPool(object);
        if (free.size() < size) {
            free.push(object);
        }
    }
}
