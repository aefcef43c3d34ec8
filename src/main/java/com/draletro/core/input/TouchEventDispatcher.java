/*
 * Maps the MotionEvents of the stream view onto TouchContext objects by pointer id. Down, up and
 * move go to the context of the matching pointer, while cancel and disabling cancel every context.
 * Pointer ids of MAX_POINTERS and above are consumed with no effect, and a false return leaves the
 * event to the view.
 */
package com.draletro.core.input;

import android.view.MotionEvent;

import com.draletro.play.binding.input.TouchContext;

/**
 * Turns the touches on the stream view into mouse input of the game: one finger moves and clicks,
 * through a TouchContext per pointer. While disabled (the view's mask shows) touches are left to
 * the view.
 */
public class TouchEventDispatcher {
    private static final int MAX_POINTERS = 2;
    private final TouchContext[] contexts = new TouchContext[MAX_POINTERS];
    private boolean enabled = true;

    public TouchEventDispatcher() {
        for (int i = 0; i < MAX_POINTERS; i++) {
            contexts[i] = new TouchContext(i);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Cancelling on disable means no context keeps a touch in progress while the mask shows.
        if (!enabled) {
            for (TouchContext c : contexts) {
                c.cancelTouch();
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean dispatch(MotionEvent event) {
        if (!enabled) {
            return false;
        }
        int index = event.getActionIndex();
        int id = event.getPointerId(index);
        // Ids 0 and 1 index the contexts array. A third finger (id 2) returns true, so it is
        // consumed and the view does not handle it either.
        if (id >= MAX_POINTERS) {
            return true;
        }
        int x = (int) event.getX(index);
        int y = (int) event.getY(index);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                contexts[id].touchDown(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move event carries every pointer, not just the one at the action index, so
                // each tracked pointer gets its own position.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    int pid = event.getPointerId(i);
                    if (pid < MAX_POINTERS) {
                        contexts[pid].touchMove((int) event.getX(i), (int) event.getY(i));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                contexts[id].touchUp(x, y);
                return true;
            case MotionEvent.ACTION_CANCEL:
                for (TouchContext c : contexts) {
                    c.cancelTouch();
                }
                return true;
            default:
                return false;
        }
    }
}
