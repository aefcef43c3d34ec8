/** Stand-in for the vendor cast SDK (the real SDK is not available): one IM message: opcode and body. */
package com.hpplay.sdk.sink.api;

public class IMMsgBean {
    public int opt;
    public String message;
}
