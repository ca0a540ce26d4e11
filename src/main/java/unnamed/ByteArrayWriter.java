/*
 * Callback that receives len bytes of an array, starting at index off.
 */
package unnamed;

public interface ByteArrayWriter {

	void writeBytes(byte[] bytes, int off, int len);

}
