package com.draletro.play.binding.input;

import com.draletro.player.PlayerController;

/**
 * One finger on the stream view acting as a mouse: moving moves the pointer by the finger's
 * travel, a short tap clicks the left button.
 */
public class TouchContext {
    private static final int TAP_SLOP = 20;
    private static final long TAP_TIME_MS = 300;

    private final int index;
    private int lastX;
    private int lastY;
    private int downX;
    private int downY;
    private long downTime;
    private boolean active;
    private boolean moved;

    public TouchContext(int index) {
        this.index = index;
    }

    public void touchDown(int x, int y) {
        active = true;
        moved = false;
        lastX = downX = x;
        lastY = downY = y;
        downTime = System.currentTimeMillis();
    }

    public void touchMove(int x, int y) {
        if (!active) {
            return;
        }
        if (Math.abs(x - downX) > TAP_SLOP || Math.abs(y - downY) > TAP_SLOP) {
            moved = true;
        }
        if (index == 0 && (x != lastX || y != lastY)) {
            PlayerController.getInstance().getInputSender().mouseMoveRelative((short) (x - lastX), (short) (y - lastY));
        }
        lastX = x;
        lastY = y;
    }

    public void touchUp(int x, int y) {
        if (!active) {
            return;
        }
        active = false;
        if (!moved && System.currentTimeMillis() - downTime <= TAP_TIME_MS) {
            byte button = (byte) (index == 0 ? 1 : 3);
            PlayerController.getInstance().getInputSender().mouseButtonDown(button);
            PlayerController.getInstance().getInputSender().mouseButtonUp(button);
        }
    }

    public void cancelTouch() {
        active = false;
    }
}
