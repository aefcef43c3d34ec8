/** Stand-in for the vendor cast SDK (the real SDK is not available): a log upload request. */
package com.hpplay.sdk.sink.api;

public class UploadLogBean {
    public IUploadLogCallback uploadLogCallback;
    public String errorCode;
    public String telephone;
    public boolean isDrive;
}
