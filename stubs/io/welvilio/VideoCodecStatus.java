/** Stand-in for the renamed WebRTC engine of the cloud-game SDK (the real engine and its native core are not available): result codes of the codec calls. */
package io.welvilio;

public enum VideoCodecStatus {
    OK(0), ERROR(-1), NO_OUTPUT(1), UNINITIALIZED(-7);

    private final int number;

    VideoCodecStatus(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
