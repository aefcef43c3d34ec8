package com.draletro.play.ui;

import android.view.KeyEvent;

/** Key input that the stream view hands to its owner. */
public interface InputCallbacks {
    boolean handleKeyDown(KeyEvent event);

    boolean handleKeyUp(KeyEvent event);
}
