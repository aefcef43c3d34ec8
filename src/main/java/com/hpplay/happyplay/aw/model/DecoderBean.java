package com.hpplay.happyplay.aw.model;

/**
 * One video decoder of the device: codec name, mime type and the largest size it decodes.
 */
public class DecoderBean {
    public String name;
    public String type;
    public int maxWidth;
    public int maxHeight;
}
