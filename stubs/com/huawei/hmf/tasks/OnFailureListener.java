/*
 * Stand-in for the HMS SDK's OnFailureListener. Not packed into the extension's jar; the SDK
 * provides the real interface.
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
