/*
 * Immutable holder: all three values are strings set once in the constructor, and the id is kept
 * as text rather than as a number.
 */
package unnamed;

/**
 * One blocked call or filtered message: its row id, number and time.
 */
public class CallRecord {
	private final String id;
	private final String number;
	private final String time;

	public CallRecord(String id, String number, String time) {
		this.id = id;
		this.number = number;
		this.time = time;
	}

	public String getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	public String getTime() {
		return time;
	}
}
