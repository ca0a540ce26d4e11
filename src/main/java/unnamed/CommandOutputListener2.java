package unnamed;

/**
 * Told by SuShell when a kill command has run, with the command.
 */
public interface CommandOutputListener2 {
    void onKill(String command);
}
