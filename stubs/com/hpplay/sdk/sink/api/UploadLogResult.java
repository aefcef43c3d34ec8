/** Stand-in for the vendor cast SDK (the real SDK is not available): outcome of a log upload: code ("200" = ok) and message. */
package com.hpplay.sdk.sink.api;

public class UploadLogResult {
    public String code;
    public String msg;
}
