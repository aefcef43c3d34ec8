/** Stand-in for the vendor cast SDK (the real SDK is not available): QR listener type (stored by LelinkCast, never called). */
package com.hpplay.sdk.sink.api;

public interface IQRListener {
}
