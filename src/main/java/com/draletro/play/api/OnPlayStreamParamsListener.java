package com.draletro.play.api;

/** The stream parameters changed (JSON). */
public interface OnPlayStreamParamsListener {
    void onParamsUpdate(String params);
}
