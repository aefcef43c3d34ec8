package com.hpplay.happyplay.aw.dmp;

import android.content.Context;
import android.widget.TextView;

/**
 * A one-line text whose marquee runs while setAutoMarque(true) is in effect, without the text
 * itself needing focus (the tile around it holds the focus). The owner sets the MARQUEE ellipsize.
 */
public class MarqueTextView extends TextView {
    public MarqueTextView(Context context) {
        super(context);
    }

    /**
     * TextView runs a MARQUEE text while it is focused or selected, so the selected state is what
     * starts and stops it here.
     */
    public void setAutoMarque(boolean autoMarque) {
        setSelected(autoMarque);
    }
}
