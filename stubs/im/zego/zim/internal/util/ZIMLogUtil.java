/** Stand-in for the IM SDK's ZIMLogUtil (this class of its Java layer is not in the tree): keeps the application context its log output uses. */
package im.zego.zim.internal.util;

import android.content.Context;

public final class ZIMLogUtil {
    private static Context sContext;

    private ZIMLogUtil() {
    }

    public static void setContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
