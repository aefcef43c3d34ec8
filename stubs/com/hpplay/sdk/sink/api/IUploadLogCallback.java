/** Stand-in for the vendor cast SDK (the real SDK is not available): result of a log upload (single method, used as a lambda). */
package com.hpplay.sdk.sink.api;

public interface IUploadLogCallback {
    void uploadLogStatus(UploadLogResult result);
}
