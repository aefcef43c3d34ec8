package com.draletro.core.input;

import android.content.Context;

/** Builds the touch dispatcher of a play view. */
public class TouchDispatcherFactory {
    public static TouchEventDispatcher create(Context context) {
        return new TouchEventDispatcher();
    }
}
