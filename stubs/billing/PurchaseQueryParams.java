// Billing client stand-in (README.md).
package billing;

public class PurchaseQueryParams {

    public String productType;

    public static PurchaseQueryParams newBuilder() { return new PurchaseQueryParams(); }

    public PurchaseQueryParams setProductType(String value) { productType = value; return this; }

    public PurchaseQueryParams build() { return this; }
}
