/**
 * Stand-in for androidx.multidex.MultiDex (Google's AAR is not reachable here): install does
 * nothing, because the runtimes this project runs on load every dex file of the app themselves.
 */
package androidx.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
