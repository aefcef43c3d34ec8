/*
 * Holds audio stream settings that are built through a nested builder. setChannelConfig derives
 * the channel count and mask from a config code, the other setters store their values as given,
 * and build hands out the result. Fields that are never set keep the Java defaults, except
 * frameSamples, which starts at 1024, and bufferCount, which starts at 2. Only some fields have
 * getters.
 */
package com.draletro.core.datacenter;

public class AudioConfig {
    private int channelConfig; // 0 = STEREO; 1 = SURROUND SOUND 5.1
    private int channelMask;
    private int channels;
    private int sampleRate;
    private int frameSamples = 1024;
    private int bufferSize;
    private int bufferCount = 2;
    private int bitrate;
    private boolean enabled;
    private boolean echoCancel;

    public int getChannelConfig() {
        return channelConfig;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getFrameSamples() {
        return frameSamples;
    }

    public int getBufferCount() {
        return bufferCount;
    }

    /**
     * Private, so instances come only from Builder, which as a nested class writes the private
     * fields directly.
     */
    private AudioConfig() {
    }

    public static class Builder {
        /**
         * The builder writes into this one instance, and build returns that same instance rather
         * than a copy, so a setter called after build still changes the config it returned.
         */
        private AudioConfig conf = new AudioConfig();


        public Builder() {
        }

        /**
         * Only codes 0 and 1 are accepted: 0 gives 2 channels and 1 gives 6, each with its own
         * mask. Any other code throws IllegalArgumentException before channelConfig is stored, so
         * the earlier channel fields stay intact.
         */
        public Builder setChannelConfig(int channelConfig) {
            switch (channelConfig) {
                case 0:
                    conf.channels = 2;
                    conf.channelMask = 0b00000011;
                    break;
                case 1:
                    conf.channels = 6;
                    conf.channelMask = 0b11111100;
                    break;
                default:
                    throw new IllegalArgumentException("Invalid audio configuration");
            }

            conf.channelConfig = channelConfig;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            conf.enabled = enabled;
            return this;
        }

        /**
         * Neither this setter nor the other plain setters check ranges, so zero or negative values
         * are stored as given.
         */
        public Builder setSampleRate(int sampleRate) {
            conf.sampleRate = sampleRate;
            return this;
        }

        public Builder setBufferSize(int bufferSize) {
            conf.bufferSize = bufferSize;
            return this;
        }

        public Builder setFrameSamples(int frameSamples) {
            conf.frameSamples = frameSamples;
            return this;
        }

        public Builder setBufferCount(int bufferCount) {
            conf.bufferCount = bufferCount;
            return this;
        }

        public Builder setBitrate(int bitrate) {
            conf.bitrate = bitrate;
            return this;
        }

        public Builder setEchoCancel(boolean echoCancel){
            conf.echoCancel = echoCancel;

            return this;
        }

        public AudioConfig build() {
            return conf;
        }

    }
}
