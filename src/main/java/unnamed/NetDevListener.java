/*
 * Callback type that receives the network device statistics text, still unparsed.
 */
package unnamed;

/**
 * Takes the output of cat /proc/self/net/dev.
 */
public interface NetDevListener {
    void onNetDev(String output);
}
