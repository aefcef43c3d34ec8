package com.hpplay.happyplay.lib.event;

/**
 * A message between screens and helpers; type says what it is, the other fields carry its data.
 */
public class LeboData {
    public int type;
    public int code1;
    public String msg1;
    public int code2;
    public String msg2;

    public LeboData(int type) {
        this.type = type;
    }
}
