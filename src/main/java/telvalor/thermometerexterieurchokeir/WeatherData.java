/*
 * An immutable value that carries one weather reading from WeatherApi to the screen. Both
 * temperature units arrive already computed, so the display only has to choose one of them.
 */
package telvalor.thermometerexterieurchokeir;

/**
 * One reading from WeatherApi: the first line's three whole numbers and the second line's
 * powered-by key.
 */
public class WeatherData {
    public final int celsius;
    public final int fahrenheit;
    /** The third number of the reading; nothing shows it. */
    public final int extra;
    public final String poweredBy;

    public WeatherData(int celsius, int fahrenheit, int extra, String poweredBy) {
        this.celsius = celsius;
        this.fahrenheit = fahrenheit;
        this.extra = extra;
        this.poweredBy = poweredBy;
    }
}
