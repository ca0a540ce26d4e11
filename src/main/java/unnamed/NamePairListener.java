/*
 * Callback that receives a name together with its value as two strings.
 */
package unnamed;

public interface NamePairListener {
	void onNamePair(String name, String value);
}
