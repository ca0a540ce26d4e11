/*
 * Enum with a single constant, CALL, naming one kind of entry.
 */
package unnamed;

public enum CallKind {
    CALL
}
