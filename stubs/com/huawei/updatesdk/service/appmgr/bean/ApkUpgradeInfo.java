/*
 * Stand-in for the Huawei update SDK's ApkUpgradeInfo: an update that was found. Not packed into
 * the extension's jar; the SDK provides the real class.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

/**
 * No fields here, unlike the SDK's class.
 */
public class ApkUpgradeInfo implements Serializable {
}
