/** Stand-in for the renamed WebRTC engine of the cloud-game SDK (the real engine and its native core are not available): an EGL context holder (no GL here). */
package io.welvilio;

public class EglBase {
    public interface Context {
    }

    public static final int[] CONFIG_PLAIN = {};

    private Context context = new Context() {
    };

    public static EglBase create(Context shared, int[] config) {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
        context = null;
    }
}
