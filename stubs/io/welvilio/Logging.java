/** Stand-in for the renamed WebRTC engine of the cloud-game SDK (the real engine and its native core are not available): log levels of the engine. */
package io.welvilio;

public class Logging {
    public enum Severity {LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE}
}
