/*
 * Checked exception that carries a message or a wrapped cause, plus an integer code that stays 0
 * unless the two-argument constructor sets it.
 */
package telvalor.thermometerexterieurchokeir.billing;

public class BillingException extends Exception {
    private int errorCode;

    public BillingException(Throwable exception) {
        super(exception);
    }

    public BillingException(String message) {
        this(0, message);
    }

    public BillingException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
