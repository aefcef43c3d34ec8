package com.draletro.play.binding.input;

import android.view.KeyEvent;

/**
 * Android key codes to the host's keys: toScanCode gives the PC scan code of the key (0 when it
 * has none), toVirtualKey the Windows virtual-key code, needsShift whether the character needs
 * Shift on a US layout.
 */
public class KeyboardTranslator {
    public static short toScanCode(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            final short[] letters = {0x1E, 0x30, 0x2E, 0x20, 0x12, 0x21, 0x22, 0x23, 0x17, 0x24, 0x25, 0x26, 0x32,
                    0x31, 0x18, 0x19, 0x10, 0x13, 0x1F, 0x14, 0x16, 0x2F, 0x11, 0x2D, 0x15, 0x2C};
            return letters[keyCode - KeyEvent.KEYCODE_A];
        }
        if (keyCode >= KeyEvent.KEYCODE_1 && keyCode <= KeyEvent.KEYCODE_9) {
            return (short) (0x02 + keyCode - KeyEvent.KEYCODE_1);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_0: return 0x0B;
            case KeyEvent.KEYCODE_ESCAPE: return 0x01;
            case KeyEvent.KEYCODE_MINUS: return 0x0C;
            case KeyEvent.KEYCODE_EQUALS: return 0x0D;
            case KeyEvent.KEYCODE_DEL: return 0x0E;
            case KeyEvent.KEYCODE_TAB: return 0x0F;
            case KeyEvent.KEYCODE_LEFT_BRACKET: return 0x1A;
            case KeyEvent.KEYCODE_RIGHT_BRACKET: return 0x1B;
            case KeyEvent.KEYCODE_ENTER: return 0x1C;
            case KeyEvent.KEYCODE_CTRL_LEFT: return 0x1D;
            case KeyEvent.KEYCODE_SEMICOLON: return 0x27;
            case KeyEvent.KEYCODE_APOSTROPHE: return 0x28;
            case KeyEvent.KEYCODE_GRAVE: return 0x29;
            case KeyEvent.KEYCODE_SHIFT_LEFT: return 0x2A;
            case KeyEvent.KEYCODE_BACKSLASH: return 0x2B;
            case KeyEvent.KEYCODE_COMMA: return 0x33;
            case KeyEvent.KEYCODE_PERIOD: return 0x34;
            case KeyEvent.KEYCODE_SLASH: return 0x35;
            case KeyEvent.KEYCODE_SHIFT_RIGHT: return 0x36;
            case KeyEvent.KEYCODE_ALT_LEFT: return 0x38;
            case KeyEvent.KEYCODE_SPACE: return 0x39;
            case KeyEvent.KEYCODE_CAPS_LOCK: return 0x3A;
            case KeyEvent.KEYCODE_F1: return 0x3B;
            case KeyEvent.KEYCODE_F2: return 0x3C;
            case KeyEvent.KEYCODE_F3: return 0x3D;
            case KeyEvent.KEYCODE_F4: return 0x3E;
            case KeyEvent.KEYCODE_F5: return 0x3F;
            case KeyEvent.KEYCODE_F6: return 0x40;
            case KeyEvent.KEYCODE_F7: return 0x41;
            case KeyEvent.KEYCODE_F8: return 0x42;
            case KeyEvent.KEYCODE_F9: return 0x43;
            case KeyEvent.KEYCODE_F10: return 0x44;
            case KeyEvent.KEYCODE_F11: return 0x57;
            case KeyEvent.KEYCODE_F12: return 0x58;
            case KeyEvent.KEYCODE_DPAD_UP: return 0x48;
            case KeyEvent.KEYCODE_DPAD_LEFT: return 0x4B;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return 0x4D;
            case KeyEvent.KEYCODE_DPAD_DOWN: return 0x50;
            default: return 0;
        }
    }

    public static short toVirtualKey(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MOVE_HOME: return 0x24;
            case KeyEvent.KEYCODE_MOVE_END: return 0x23;
            case KeyEvent.KEYCODE_PAGE_UP: return 0x21;
            case KeyEvent.KEYCODE_PAGE_DOWN: return 0x22;
            case KeyEvent.KEYCODE_INSERT: return 0x2D;
            case KeyEvent.KEYCODE_FORWARD_DEL: return 0x2E;
            case KeyEvent.KEYCODE_CTRL_RIGHT: return 0xA3;
            case KeyEvent.KEYCODE_ALT_RIGHT: return 0xA5;
            case KeyEvent.KEYCODE_META_LEFT: return 0x5B;
            case KeyEvent.KEYCODE_META_RIGHT: return 0x5C;
            default:
                return 0;
        }
    }

    public static boolean needsShift(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_AT:
            case KeyEvent.KEYCODE_POUND:
            case KeyEvent.KEYCODE_PLUS:
            case KeyEvent.KEYCODE_STAR:
                return true;
            default:
                return false;
        }
    }
}
