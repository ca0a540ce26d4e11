/*
 * Callback with one boolean, so success and refusal share a single method.
 */
package unnamed;

/**
 * Told by SuShell whether su granted root.
 */
public interface SuResultListener {
    void onSuResult(boolean superUser);
}
