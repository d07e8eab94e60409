// Billing client stand-in (README.md).
package com.android.billingclient.api;

import java.util.List;

/** A purchase: b the products, c the state (1 purchased, 2 pending), d the token, f acknowledged or not. */
public record Purchase(List<String> b, int c, String d, boolean f) {
}
