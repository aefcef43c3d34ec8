/** Stand-in for the vendor cast SDK (the real SDK is not available): describes a cast about to start (type only). */
package com.hpplay.sdk.sink.feature;

public class CastReadyBean {
}
