package com.draletro.play.manager.keyevent;

import android.view.KeyEvent;

/**
 * The one key handler of the playing game. An embedding activity forwards its key events here
 * (dispatch) so they reach the game even when the stream view has no focus.
 */
public class KeyEventManager {
    private static final KeyEventManager INSTANCE = new KeyEventManager();
    private volatile KeyEventHandler handler;

    public static KeyEventManager getInstance() {
        return INSTANCE;
    }

    public void register(KeyEventHandler handler) {
        this.handler = handler;
    }

    public void unregister() {
        handler = null;
    }

    /** True when the game took the event. */
    public boolean dispatch(KeyEvent event) {
        KeyEventHandler h = handler;
        if (h == null || event == null) {
            return false;
        }
        return event.getAction() == KeyEvent.ACTION_UP ? h.handleKeyUp(event) : h.handleKeyDown(event);
    }
}
