package com.draletro.play.manager.keyevent;

import android.view.KeyEvent;

/** Takes the key events of the activity while a game plays. */
public interface KeyEventHandler {
    boolean handleKeyDown(KeyEvent event);

    boolean handleKeyUp(KeyEvent event);
}
