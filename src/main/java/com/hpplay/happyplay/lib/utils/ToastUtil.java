/*
 * Both methods post to App.sHandler, so callers need not be on that handler's thread. Strings are
 * resolved on the calling thread, and the views and the Toast are built when the posted task runs.
 */
package com.hpplay.happyplay.lib.utils;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toasts on the main thread.
 */
public class ToastUtil {

    public static void show(int resId) {
        show(Util.getString(resId));
    }

    public static void show(final String msg) {
        // Null or empty text shows nothing; this also covers show(resId) when getString gives null
        // or empty text.
        if (msg == null || msg.isEmpty()) {
            return;
        }
        App.sHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.sContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A toast showing the image left of the text, on a dark rounded plate. */
    public static void showLeftImgRightMsg(final int strRes, final int imgRes) {
        final String msg = Util.getString(strRes);
        App.sHandler.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout layout = new LinearLayout(App.sContext);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                layout.setPadding(Dimen.PX_30, Dimen.PX_20, Dimen.PX_30, Dimen.PX_20);
                // TRANS_BLACK_60 makes the plate 60 percent opaque black, so white text on it
                // stays readable.
                layout.setBackgroundDrawable(DrawableUtil.getCornerRadiusDrawable(LeColor.TRANS_BLACK_60, Dimen.PX_8));
                ImageView image = new ImageView(App.sContext);
                image.setImageDrawable(Util.getDrawable(imgRes));
                // The icon gets a fixed square box, so images of any size show at one size, scaled
                // by the ImageView.
                layout.addView(image, new LinearLayout.LayoutParams(Dimen.PX_40, Dimen.PX_40));
                TextView text = new TextView(App.sContext);
                text.setTextColor(LeColor.WHITE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimen.PX_30);
                text.setText(msg);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The left margin is the gap between the icon and the text.
                textParams.leftMargin = Dimen.PX_16;
                layout.addView(text, textParams);
                Toast toast = new Toast(App.sContext);
                toast.setView(layout);
                toast.setDuration(Toast.LENGTH_SHORT);
                // Centred on the screen, not at the default position near the bottom.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
