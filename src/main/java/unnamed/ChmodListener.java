/*
 * Single-method callback; both strings arrive together in one onChmod call.
 */
package unnamed;

/**
 * Takes a chmod 777 command and its output.
 */
public interface ChmodListener {
    void onChmod(String command, String output);
}
