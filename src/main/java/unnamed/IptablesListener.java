/*
 * Callback type for code that wants a script's collected output.
 */
package unnamed;

/**
 * Takes the output of the iptables script that starts with iptables -F.
 */
public interface IptablesListener {
    void onIptablesFlushed(String output);
}
