// Billing client stand-in (README.md).
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {

    List<ProductDetailsParams> products;

    public static BillingFlowParams newBuilder() { return new BillingFlowParams(); }

    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> list) { products = list; return this; }

    /**
     * Accepts a missing or empty product list; the library's build() throws when no product
     * details are given.
     */
    public BillingFlowParams build() { return this; }

    public static class ProductDetailsParams {

        ProductDetails details;

        public static ProductDetailsParams newBuilder() { return new ProductDetailsParams(); }

        public ProductDetailsParams setProductDetails(ProductDetails value) { details = value; return this; }

        public ProductDetailsParams build() { return this; }
    }
}
