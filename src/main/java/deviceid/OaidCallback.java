/* Receives the OAID that OaidClient read, or null when there was none. */
package deviceid;

public interface OaidCallback {
    void onResult(String oaid);
}
