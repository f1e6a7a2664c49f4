/*
 * Stand-in for the HMS IAP SDK's ProductInfoResult. Not packed into the extension's jar; the SDK
 * provides the real class.
 */
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoResult {
    private final int returnCode;
    private final String errMsg;
    private final List<ProductInfo> productInfoList;

    public ProductInfoResult(int returnCode, String errMsg, List<ProductInfo> productInfoList) {
        this.returnCode = returnCode;
        this.errMsg = errMsg;
        this.productInfoList = productInfoList;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public List<ProductInfo> getProductInfoList() {
        return productInfoList;
    }
}
