/*
 * Each value packs alpha, red, green and blue into one int, with alpha in the top byte. A top byte
 * of 0xFF is opaque, and that byte divided by 255 gives the opacity. Several names give the hex of
 * their colour, so two names can hold one value.
 */
package com.hpplay.happyplay.lib.utils;

/**
 * The app's colours (ARGB). TRANS_WHITE_n and TRANS_BLACK_n are white and black at n percent
 * opacity, but TRANS_WHITE_90 is white 90 percent transparent: the faint field and button face
 * under white text.
 */
public class LeColor {
    public static final int WHITE = 0xFFFFFFFF;
    public static final int BLACK = 0xFF000000;
    public static final int BLACK2 = 0xFF1A1A1A;
    public static final int BLACK3 = 0xFF222222;
    public static final int BLACK6 = 0xFF0C1526;
    public static final int BLACK8 = 0xFF080E1A;
    public static final int BLUE = 0xFF1979FF;
    public static final int BLUE2 = 0xFF3E8BFF;
    public static final int BLUE3 = 0xFF0A5AD6;
    public static final int BLUE4 = 0xFF12305C;
    public static final int BLUE5 = 0xFF19B2FF;
    public static final int BLUE6 = 0xFF0E2A4F;
    public static final int BLUE7 = 0xFF2D6CDF;
    public static final int GRAY = 0xFF999999;
    public static final int GRAY3 = 0xFF666666;
    public static final int GRAY4 = 0xFFCCCCCC;
    public static final int GRAY7 = 0xFF8A94A6;
    public static final int GRAY9 = 0xFF4D5566;
    public static final int RED = 0xFFFF3433;
    public static final int YELLOW = 0xFFFFC400;
    public static final int CED2D9 = 0xFFCED2D9;
    public static final int C_040E1F = 0xFF040E1F;
    /**
     * Same value as BLUE, and C_19B2FF below is the same as BLUE5.
     */
    public static final int C_1979FF = 0xFF1979FF;
    public static final int C_19B2FF = 0xFF19B2FF;
    public static final int FE3B31 = 0xFFFE3B31;
    /**
     * Same value as RED.
     */
    public static final int FF3433 = 0xFFFF3433;
    /**
     * Alpha 0x66 is 102 of 255, or 40 percent; 0x80 below is 128, just over 50 percent; 0x99 is
     * 153, or 60 percent.
     */
    public static final int TRANS_BLACK_40 = 0x66000000;
    public static final int TRANS_BLACK_50 = 0x80000000;
    public static final int TRANS_BLACK_60 = 0x99000000;
    public static final int TRANS_WHITE_20 = 0x33FFFFFF;
    public static final int TRANS_WHITE_40 = 0x66FFFFFF;
    public static final int TRANS_WHITE_45 = 0x73FFFFFF;
    public static final int TRANS_WHITE_60 = 0x99FFFFFF;
    public static final int TRANS_WHITE_80 = 0xCCFFFFFF;
    public static final int TRANS_WHITE_85 = 0xD9FFFFFF;
    /**
     * Alpha 0x1A is 26 of 255, about 10 percent opacity.
     */
    public static final int TRANS_WHITE_90 = 0x1AFFFFFF;
    public static final int TRANS_WHITE_95 = 0xF2FFFFFF;
    /**
     * Same value as WHITE.
     */
    public static final int TRANS_WHITE_100 = 0xFFFFFFFF;
}
