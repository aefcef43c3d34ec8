/** Stand-in for the vendor cast SDK (the real SDK is not available): control handle for multi-screen mirroring (type only). */
package com.hpplay.sdk.sink.multiple;

public interface IMultipleActiveControl {
}
