/*
 * Turns sizes from a 1920-pixel-wide landscape design into pixels for the current screen. SCALE is
 * computed once, when the class loads, from the longer side of the display. Each PX_n field is
 * fixed at that same moment through px. Metrics are taken from App.sContext when it is set and
 * from the system resources otherwise, so which one is used depends on when the class is first
 * touched. Later changes to the display do not update any value.
 */
package com.hpplay.happyplay.lib.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Sizes of the 1920-pixel-wide design, scaled to this screen: PX_n is n design pixels.
 */
public class Dimen {
    /**
     * Must stay above the PX fields: static fields initialise in source order, and a PX field
     * computed first would see SCALE as 0, so every positive size would come out as 1.
     */
    public static final float SCALE = getScale();

    /**
     * On a 1280x720 screen the scale is 1280/1920 ≈ 0.667, so PX_40 = round(26.67) = 27 and PX_1 =
     * round(0.667) = 1. The fields are not final, so any code can overwrite them.
     */
    public static int PX_1 = px(1);
    public static int PX_2 = px(2);
    public static int PX_4 = px(4);
    public static int PX_5 = px(5);
    public static int PX_6 = px(6);
    public static int PX_8 = px(8);
    public static int PX_9 = px(9);
    public static int PX_10 = px(10);
    public static int PX_11 = px(11);
    public static int PX_12 = px(12);
    public static int PX_14 = px(14);
    public static int PX_15 = px(15);
    public static int PX_16 = px(16);
    public static int PX_18 = px(18);
    public static int PX_19 = px(19);
    public static int PX_20 = px(20);
    public static int PX_21 = px(21);
    public static int PX_22 = px(22);
    public static int PX_23 = px(23);
    public static int PX_24 = px(24);
    public static int PX_25 = px(25);
    public static int PX_26 = px(26);
    public static int PX_28 = px(28);
    public static int PX_29 = px(29);
    public static int PX_30 = px(30);
    public static int PX_32 = px(32);
    public static int PX_34 = px(34);
    public static int PX_35 = px(35);
    public static int PX_36 = px(36);
    public static int PX_37 = px(37);
    public static int PX_38 = px(38);
    public static int PX_39 = px(39);
    public static int PX_40 = px(40);
    public static int PX_42 = px(42);
    public static int PX_44 = px(44);
    public static int PX_48 = px(48);
    public static int PX_50 = px(50);
    public static int PX_53 = px(53);
    public static int PX_54 = px(54);
    public static int PX_56 = px(56);
    public static int PX_57 = px(57);
    public static int PX_58 = px(58);
    public static int PX_59 = px(59);
    public static int PX_60 = px(60);
    public static int PX_64 = px(64);
    public static int PX_66 = px(66);
    public static int PX_68 = px(68);
    public static int PX_70 = px(70);
    public static int PX_72 = px(72);
    public static int PX_77 = px(77);
    public static int PX_78 = px(78);
    public static int PX_80 = px(80);
    public static int PX_88 = px(88);
    public static int PX_90 = px(90);
    public static int PX_96 = px(96);
    public static int PX_98 = px(98);
    public static int PX_100 = px(100);
    public static int PX_102 = px(102);
    public static int PX_112 = px(112);
    public static int PX_113 = px(113);
    public static int PX_120 = px(120);
    public static int PX_126 = px(126);
    public static int PX_128 = px(128);
    public static int PX_134 = px(134);
    public static int PX_135 = px(135);
    public static int PX_144 = px(144);
    public static int PX_160 = px(160);
    public static int PX_168 = px(168);
    public static int PX_176 = px(176);
    public static int PX_180 = px(180);
    public static int PX_184 = px(184);
    public static int PX_185 = px(185);
    public static int PX_196 = px(196);
    public static int PX_200 = px(200);
    public static int PX_204 = px(204);
    public static int PX_212 = px(212);
    public static int PX_218 = px(218);
    public static int PX_220 = px(220);
    public static int PX_230 = px(230);
    public static int PX_234 = px(234);
    public static int PX_240 = px(240);
    public static int PX_260 = px(260);
    public static int PX_280 = px(280);
    public static int PX_290 = px(290);
    public static int PX_296 = px(296);
    public static int PX_302 = px(302);
    public static int PX_325 = px(325);
    public static int PX_330 = px(330);
    public static int PX_340 = px(340);
    public static int PX_352 = px(352);
    public static int PX_360 = px(360);
    public static int PX_370 = px(370);
    public static int PX_380 = px(380);
    public static int PX_390 = px(390);
    public static int PX_400 = px(400);
    public static int PX_440 = px(440);
    public static int PX_448 = px(448);
    public static int PX_462 = px(462);
    public static int PX_500 = px(500);
    public static int PX_550 = px(550);
    public static int PX_556 = px(556);
    public static int PX_610 = px(610);
    public static int PX_616 = px(616);
    public static int PX_640 = px(640);
    public static int PX_700 = px(700);
    public static int PX_755 = px(755);
    public static int PX_850 = px(850);
    public static int PX_940 = px(940);
    public static int PX_1000 = px(1000);
    public static int PX_1264 = px(1264);

    private static float getScale() {
        // Before the app context exists, the system metrics are used; because SCALE is computed
        // only once, that choice holds for the life of the process.
        DisplayMetrics metrics = App.sContext != null ? App.sContext.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
        // The design is landscape, so the longer side is its width.
        return Math.max(metrics.widthPixels, metrics.heightPixels) / 1920f;
    }

    /**
     * A zero input gives 0, and a negative input is scaled with its sign kept.
     */
    public static int px(float designPx) {
        // Math.round rounds halves up, so on a 960-wide screen (scale 0.5) a size of 1 gives
        // round(0.5) = 1.
        int px = Math.round(designPx * SCALE);
        // On a 640-wide screen (scale ≈ 0.333) a size of 1 rounds to 0, so it is raised to 1 and
        // thin lines and gaps do not disappear.
        return designPx > 0 && px == 0 ? 1 : px;
    }
}
