package com.proxy.amazon_inapp;

/**
 * The items the app sells, with the SKU both stores know them by.
 */
public enum MySku {
    /**
     * These strings are compared exactly with receipt SKUs in SampleIapManager.find.
     */
    ROBOT_3D("3drobot"),
    WOLFRAM_ALPHA("wolfram_alpha"),
    ADS_FREE("adsfree");

    private final String sku;

    MySku(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
