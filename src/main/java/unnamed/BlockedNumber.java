package unnamed;

/**
 * Immutable pair of a blocked number and its time value.
 */
public class BlockedNumber {
	private String number;
	private long time;

	public BlockedNumber(String number, long time) {
		this.number = number;
		this.time = time;
	}

	public String getNumber() {
		return number;
	}

	public long getTime() {
		return time;
	}
}
