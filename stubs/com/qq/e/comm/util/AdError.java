/*
 * Stand-in for the GDT SDK's AdError: why an ad could not be had. Not packed into the extension's
 * jar; the SDK provides the real class.
 */
package com.qq.e.comm.util;

/**
 * Lacks the SDK's getErrorCode.
 */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMsg() {
        return message;
    }
}
