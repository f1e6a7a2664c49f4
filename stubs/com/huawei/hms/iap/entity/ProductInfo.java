/*
 * Stand-in for the HMS IAP SDK's ProductInfo: a product of the store's catalogue. Not packed into
 * the extension's jar; the SDK provides the real class.
 */
package com.huawei.hms.iap.entity;

/**
 * The real ProductInfo also gives the product name, currency, micro-unit price and more.
 */
public class ProductInfo {
    private final String productId;
    private final int priceType;
    private final String price;

    public ProductInfo(String productId, int priceType, String price) {
        this.productId = productId;
        this.priceType = priceType;
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getPrice() {
        return price;
    }
}
