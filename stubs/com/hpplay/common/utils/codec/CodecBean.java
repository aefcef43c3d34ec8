/**
 * Stand-in for the vendor common library's CodecBean (the real library is not available): one
 * video decoder: its name, its MIME type and its largest size as "WIDTHxHEIGHT" ("" when unknown).
 */
package com.hpplay.common.utils.codec;

public class CodecBean {
    public String name;
    public String type;
    public String resolution;

    @Override
    public String toString() {
        return name + " " + type + " " + resolution;
    }
}
