/*
 * Holds in a static field the key init received, read back through getPublicKey.
 */
package com.mellero.anes.huaweipay3;

/**
 * The IAP public key given to init from ActionScript. It holds no key of its own.
 */
public class Key {
    public static String publicKey;

    public static String getPublicKey() {
        return publicKey;
    }
}
