/** Stand-in for the vendor cast SDK (the real SDK is not available): the SDK's own business screen (an Activity the app only tests with instanceof). */
package com.hpplay.sdk.sink.business;

import android.app.Activity;

public class BusinessActivity extends Activity {
}
