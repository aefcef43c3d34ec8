package com.hpplay.happyplay.banner.utils;

import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;

import com.hpplay.happyplay.lib.utils.LeColor;

/**
 * Drawables of the banner screen, drawn in code.
 */
public class Drawables {

    /** The play icon: a white triangle in a dark disc with a white ring. */
    public static Drawable getVideoIconBg() {
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(LeColor.TRANS_BLACK_40);
        disc.setStroke(4, LeColor.WHITE);
        Path triangle = new Path();
        triangle.moveTo(40, 30);
        triangle.lineTo(72, 50);
        triangle.lineTo(40, 70);
        triangle.close();
        ShapeDrawable play = new ShapeDrawable(new PathShape(triangle, 100, 100));
        play.getPaint().setColor(LeColor.WHITE);
        return new LayerDrawable(new Drawable[]{disc, play});
    }
}
