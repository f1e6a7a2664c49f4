/*
 * Stand-in for the GDT SDK's VideoOption and its Builder: how a video ad plays. The placeholder
 * ads play nothing, so the options are taken and not kept. Not packed into the extension's jar;
 * the SDK provides the real class.
 */
package com.qq.e.ads.cfg;

public class VideoOption {
    public static class Builder {
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
