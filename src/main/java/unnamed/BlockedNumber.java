package unnamed;

/**
 * Immutable pair of a blocked number and its row id.
 */
public class BlockedNumber {
	private String number;
	private long id;

	public BlockedNumber(String number, long id) {
		this.number = number;
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public long getId() {
		return id;
	}
}
