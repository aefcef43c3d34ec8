/** Stand-in for the renamed WebRTC engine of the cloud-game SDK (the real engine and its native core are not available): a test on a value. */
package io.welvilio;

public interface Predicate<T> {
    boolean test(T value);
}
