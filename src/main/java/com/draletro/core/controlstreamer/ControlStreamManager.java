/*
 * A single lazily created instance owns one PacketParser and gives it a forwarding listener that
 * replays each notice, in registration order, to every listener in a copy-on-write list. Packet
 * bytes enter through the handler returned by getHandler, the parser turns them into notices, and
 * the forwarder fans them out. Listeners join with addListener and leave with removeListener or
 * all at once through stop. Stop does not drop the parser or the instance.
 */
package com.draletro.core.controlstreamer;

import java.util.concurrent.CopyOnWriteArrayList;

/** Owns the control-stream parser and hands its notices to every registered listener. */
public class ControlStreamManager {
    private static ControlStreamManager instance;

    /**
     * Iteration works on a snapshot, so a listener may add or remove listeners while a notice is
     * being delivered without breaking the loop.
     */
    private final CopyOnWriteArrayList<ControlStreamListener> listeners = new CopyOnWriteArrayList<>();
    private final PacketParser parser = new PacketParser();

    private ControlStreamManager() {
        parser.setListener(new ControlStreamListener() {
            @Override
            public void onEndStream() {
                for (ControlStreamListener l : listeners) {
                    l.onEndStream();
                }
            }

            @Override
            public void onReadyRender() {
                for (ControlStreamListener l : listeners) {
                    l.onReadyRender();
                }
            }

            @Override
            public void onReadyRender2() {
                for (ControlStreamListener l : listeners) {
                    l.onReadyRender2();
                }
            }

            // The forwarder relays onScreenRotate, not onRotate, because the base onScreenRotate
            // calls onRotate; a listener that overrides only onRotate still gets the rotation.
            @Override
            public void onScreenRotate(byte rotate) {
                for (ControlStreamListener l : listeners) {
                    l.onScreenRotate(rotate);
                }
            }
        });
    }

    /**
     * Synchronized so two threads calling it first at the same time still share one instance and
     * one parser.
     */
    public static synchronized ControlStreamManager getInstance() {
        if (instance == null) {
            instance = new ControlStreamManager();
        }
        return instance;
    }

    public PacketHandler getHandler() {
        return parser;
    }

    public void addListener(ControlStreamListener listener) {
        if (listener != null) {
            // A null listener is ignored, and a listener added twice stays in the list once, so it
            // gets each notice only once.
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(ControlStreamListener listener) {
        listeners.remove(listener);
    }

    /**
     * After this call, packets are still parsed, but no listener gets them until one is added
     * again.
     */
    public void stop() {
        listeners.clear();
    }
}
