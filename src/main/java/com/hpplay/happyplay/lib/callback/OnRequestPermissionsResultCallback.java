package com.hpplay.happyplay.lib.callback;

/**
 * An activity that forwards its runtime permission results.
 */
public interface OnRequestPermissionsResultCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
