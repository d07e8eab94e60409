// Billing client stand-in (README.md).
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {

    List<Product> products;

    public static QueryProductDetailsParams newBuilder() { return new QueryProductDetailsParams(); }

    public QueryProductDetailsParams setProductList(List<Product> list) { products = list; return this; }

    /**
     * Accepts a missing or empty product list; the library's build() throws for an empty one.
     */
    public QueryProductDetailsParams build() { return this; }

    public static class Product {

        String id;
        String type;

        public static Product newBuilder() { return new Product(); }

        /** Sets the id. */
        public Product b(String value) { id = value; return this; }

        /** Sets the type. */
        public Product c(String value) { type = value; return this; }

        public Product build() { return this; }
    }
}
