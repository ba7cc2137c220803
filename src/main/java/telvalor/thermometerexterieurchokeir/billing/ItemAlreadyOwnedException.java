/*
 * Billing exception subtype thrown when a purchase result reports response code 7.
 */
package telvalor.thermometerexterieurchokeir.billing;

public class ItemAlreadyOwnedException extends BillingException {
    public ItemAlreadyOwnedException(String message) {
        super(message);
    }
}
