/*
 * Stand-in for the HMS SDK's OnSuccessListener. Not packed into the extension's jar; the SDK
 * provides the real interface.
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
