/** Stand-in for the vendor cast SDK (the real SDK is not available): receives the QR string senders scan to reach this receiver. */
package com.hpplay.sdk.sink.api;

public interface IMiniProgramQRListener {
    void onMiniProgramQRReady(String qr);
}
