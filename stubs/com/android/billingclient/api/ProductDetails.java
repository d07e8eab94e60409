// Billing client stand-in (README.md).
package com.android.billingclient.api;

/**
 * Holds only id and type; the library's ProductDetails also carries title, description and offer
 * prices.
 */
public record ProductDetails(String id, String type) {
}
