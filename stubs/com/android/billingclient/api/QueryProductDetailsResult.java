// Billing client stand-in (README.md).
package com.android.billingclient.api;

import java.util.List;

/** a: the products found. */
public record QueryProductDetailsResult(List<ProductDetails> a) {
}
