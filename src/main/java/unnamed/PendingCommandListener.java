/*
 * Callback type that receives both the command line and its raw output.
 */
package unnamed;

/**
 * Takes the output of the next listing, find or mv command once, ahead of the file list listener.
 */
public interface PendingCommandListener {
    void onCommandOutput(String command, String output);
}
