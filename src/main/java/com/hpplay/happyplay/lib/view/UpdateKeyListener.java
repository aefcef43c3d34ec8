package com.hpplay.happyplay.lib.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.hpplay.happyplay.lib.utils.LePlayLog;

/**
 * Key listener of the forced-update dialog. Back never closes the dialog: releasing it sends the
 * app to the background instead, so the dialog is still there when the user comes back.
 */
public class UpdateKeyListener implements DialogInterface.OnKeyListener {
    private static final String TAG = "UpdateKeyListener";
    private final Context mContext;

    public UpdateKeyListener(Context context) {
        mContext = context;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP && mContext instanceof Activity) {
            LePlayLog.i(TAG, "back on forced update, move task to back");
            ((Activity) mContext).moveTaskToBack(true);
        }
        return true;
    }
}
