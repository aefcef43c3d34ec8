/** Stand-in for the vendor cast SDK (the real SDK is not available): parameters of a publish action (type only). */
package com.hpplay.sdk.sink.api;

public class PublishParameter {
}
