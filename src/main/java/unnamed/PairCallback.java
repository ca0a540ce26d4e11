package unnamed;

/**
 * Receives one key and value pair per call.
 */
public interface PairCallback {
	/**
	 * Pair data
	 * 
	 * @param newKey
	 *            - the data newKey
	 * @param newValue
	 *            - the data newValue
	 */
	void onPair(String newKey, String newValue);
}
