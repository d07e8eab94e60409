// Billing client stand-in (README.md).
package billing;

public class AcknowledgeParams {

    public String purchaseToken;

    public static AcknowledgeParams newBuilder() { return new AcknowledgeParams(); }

    public AcknowledgeParams setPurchaseToken(String value) { purchaseToken = value; return this; }

    /**
     * Returns itself with no check; the library's builder throws when no purchase token is set.
     */
    public AcknowledgeParams build() { return this; }
}
