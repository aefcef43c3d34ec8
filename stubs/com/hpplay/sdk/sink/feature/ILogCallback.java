/** Stand-in for the vendor cast SDK (the real SDK is not available): log callback type (stored by LelinkCast, never called). */
package com.hpplay.sdk.sink.feature;

public interface ILogCallback {
}
