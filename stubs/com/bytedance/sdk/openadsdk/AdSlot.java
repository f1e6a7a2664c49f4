/*
 * Stand-in for the CSJ SDK's AdSlot and its Builder: what a load asks for. Of it, the placeholder
 * ads use only the accepted size of an express view (dp). Not packed into the extension's jar; the
 * SDK provides the real class.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    float expressWidth;
    float expressHeight;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        /**
         * In this stub the code id is dropped, unlike the real SDK, whose slot keeps it to choose
         * the placement to load.
         */
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
