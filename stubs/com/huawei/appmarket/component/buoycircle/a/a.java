/*
 * Stand-in for the Huawei buoy's parameters, built with a_2. Not packed into the extension's jar;
 * the SDK provides the real class.
 */
package com.huawei.appmarket.component.buoycircle.a;

public class a {
    public final String packageName;
    public final String version;
    public final String gsCipher;
    public final String sdkVersion;

    a(a_2 builder) {
        packageName = builder.packageName;
        version = builder.version;
        gsCipher = builder.gsCipher;
        sdkVersion = builder.sdkVersion;
    }

    public static class a_2 {
        private String packageName;
        private String version;
        private String gsCipher;
        private String sdkVersion;

        public a_2 a(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public a_2 b(String version) {
            this.version = version;
            return this;
        }

        public a_2 c(String gsCipher) {
            this.gsCipher = gsCipher;
            return this;
        }

        public a_2 d(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public a a() {
            return new a(this);
        }
    }
}
