/** Stand-in for the renamed WebRTC engine of the cloud-game SDK (the real engine and its native core are not available): the engine: its process-wide
 * dependencies and its endpoints by id.
 */
package io.welvilio;

import android.content.Context;

import io.welvilio.audio.AudioDeviceModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WelviLio {
    public static class Dependencies {
        Context context;
        AudioDeviceModule audioDeviceModule;
        VideoEncoderFactory encoderFactory;
        VideoDecoderFactory decoderFactory;
        Logging.Severity severity = Logging.Severity.LS_NONE;

        public Dependencies enableLogThreads() { return this; }
        public Dependencies enableLogTimeStamps() { return this; }
        public Dependencies enableLoggingSeverity(Logging.Severity s) { severity = s; return this; }
        public Dependencies setContext(Context c) { context = c; return this; }
        public Dependencies setAudioDeviceModule(AudioDeviceModule m) { audioDeviceModule = m; return this; }
        public Dependencies setVideoEncoderFactory(VideoEncoderFactory f) { encoderFactory = f; return this; }
        public Dependencies setVideoDecoderFactory(VideoDecoderFactory f) { decoderFactory = f; return this; }
    }

    private static volatile Dependencies dependencies;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();

    public static AudioDeviceModule createMediaStreamAudioDevice(Context context) {
        return new AudioDeviceModule();
    }

    public static Dependencies getDependencies() {
        return new Dependencies();
    }

    public static void initDependencies(Dependencies d) {
        dependencies = d;
    }

    public static void releaseDependencies() {
        dependencies = null;
    }

    public static boolean hasDependencies() {
        return dependencies != null;
    }

    public Endpoint getEndpoint(String id) {
        return endpoints.get(id);
    }

    public Endpoint newEndpoint(String id, EndpointObserver observer) {
        Endpoint e = new Endpoint(id, observer);
        endpoints.put(id, e);
        return e;
    }

    public void deleteEndpoint(String id) {
        Endpoint e = endpoints.remove(id);
        if (e != null) {
            e.close();
        }
    }

    public void dispose() {
        for (String id : endpoints.keySet()) {
            deleteEndpoint(id);
        }
    }
}
