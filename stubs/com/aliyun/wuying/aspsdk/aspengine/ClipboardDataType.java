/** Stand-in for the desktop streaming engine's ClipboardDataType (this class of its Java layer is not in the tree): a kind of clipboard content. */
package com.aliyun.wuying.aspsdk.aspengine;

public enum ClipboardDataType {
    TEXT(0), IMAGE(1);

    private final int value;

    ClipboardDataType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
