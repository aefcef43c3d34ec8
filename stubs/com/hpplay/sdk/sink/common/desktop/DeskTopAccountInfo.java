/** Stand-in for the vendor cast SDK (the real SDK is not available): cloud-desktop account (type only here). */
package com.hpplay.sdk.sink.common.desktop;

public class DeskTopAccountInfo {
}
