/*
 * Stand-in for the HMS IAP SDK's ConsumeOwnedPurchaseResult. Not packed into the extension's jar;
 * the SDK provides the real class.
 */
package com.huawei.hms.iap.entity;

/**
 * Empty here, while the real result carries the consumed purchase's data and its signature.
 */
public class ConsumeOwnedPurchaseResult {
}
