package com.adobe.air;

/**
 * The Huawei extension's activity-result listener, as the AIR activity wrapper takes it.
 */
public interface HuaweiActivityResultCallback extends AndroidActivityWrapper.ActivityResultCallback {
}
