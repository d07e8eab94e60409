// Billing client stand-in (README.md).
package com.android.billingclient.api;

/** The result of a call: c the response code (0 OK), a the debug message. */
public record BillingResult(int c, String a) {
}
