/** Stand-in for the vendor cast SDK (the real SDK is not available): the receiver's active-control handle (type only). */
package com.hpplay.sdk.sink.api;

public interface IActiveControl {
}
