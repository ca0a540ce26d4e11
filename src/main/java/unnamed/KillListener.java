/*
 * Callback type that lets other code react after a kill has run.
 */
package unnamed;

/**
 * Told by SuShell when a kill command has run, with the command.
 */
public interface KillListener {
    void onKill(String command);
}
