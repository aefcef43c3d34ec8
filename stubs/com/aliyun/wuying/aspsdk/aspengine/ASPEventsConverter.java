/**
 * Stand-in for the desktop streaming engine's ASPEventsConverter (this class of its Java layer is
 * not in the tree): maps Android input codes to the engine's. The engine stand-in takes Android's
 * button bits and key codes as they are, so the mapping keeps them (0 stays "no key") and no
 * shift release is ever needed.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import android.view.KeyEvent;

final class ASPEventsConverter {
    enum TouchAction {
        ASP_TOUCH_ACTION_DOWN, ASP_TOUCH_ACTION_UP, ASP_TOUCH_ACTION_MOVE, ASP_TOUCH_ACTION_POINTER_DOWN, ASP_TOUCH_ACTION_POINTER_UP;

        int getValue() {
            return ordinal();
        }
    }

    private ASPEventsConverter() {
    }

    static int toAspButtonStates(int androidButtonState) {
        return androidButtonState;
    }

    static int toAspButton(int androidButton) {
        return androidButton;
    }

    static int toAspKeyCode(int androidKeyCode) {
        return androidKeyCode;
    }

    static boolean needsLeftShiftRelease(KeyEvent event) {
        return false;
    }

    static boolean needsRightShiftRelease(KeyEvent event) {
        return false;
    }
}
