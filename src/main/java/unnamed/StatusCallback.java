/*
 * Callback reporting an outcome as a boolean result and a message string.
 */
package unnamed;

public interface StatusCallback {
    void onStatus(boolean result, String message);
}
