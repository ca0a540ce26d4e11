/*
 * Callback with no arguments, so it carries no detail about the shell.
 */
package unnamed;

/**
 * Called by SuShell once su has granted root.
 */
public interface RootCallback {
    void onRootGranted();
}
