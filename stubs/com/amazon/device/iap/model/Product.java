// Stand-in for Amazon's product: an item on sale, held under its SKU in the product data.
package com.amazon.device.iap.model;

/**
 * This stub's Product is empty; Amazon's carries the SKU, price and title.
 */
public final class Product {
}
