package com.hpplay.happyplay.aw.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Caps the text at max characters. Characters are counted as code points, so a character outside
 * the basic plane (an emoji) counts once and is never cut in half.
 */
public class NameLengthFilter implements InputFilter {
    private final int mMax;

    public NameLengthFilter(int max) {
        mMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int kept = Character.codePointCount(dest, 0, dest.length()) - Character.codePointCount(dest, dstart, dend);
        int room = mMax - kept;
        if (room <= 0) {
            return "";
        }
        if (Character.codePointCount(source, start, end) <= room) {
            // Keeps the input as it is.
            return null;
        }
        return source.subSequence(start, Character.offsetByCodePoints(source, start, room));
    }
}
