/*
 * Checked exception signalling that weather data could not be fetched or parsed; each constructor
 * passes its message and cause straight to Exception.
 */
package telvalor.thermometerexterieurchokeir;

public class FetchException extends Exception {
    public FetchException() {
        super();
    }

    public FetchException(String message) {
        super(message);
    }

    public FetchException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public FetchException(Throwable throwable) {
        super(throwable);
    }
}
