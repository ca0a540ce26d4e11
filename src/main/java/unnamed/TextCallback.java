/*
 * Callback interface that receives a single string through accept.
 */
package unnamed;

public interface TextCallback {
	void accept(String s);
}
