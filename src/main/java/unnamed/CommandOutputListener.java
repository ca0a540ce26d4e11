package unnamed;

/**
 * Told by SuShell whether su granted root.
 */
public interface CommandOutputListener {
    void onSuResult(boolean superUser);
}
