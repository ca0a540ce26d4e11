package unnamed;

/**
 * Holds four int values and counts how often any of them is set.
 */
public class CountedBounds {

	private int left;
	private int top;
	private int right;
	private int bottom;

	/**
	 * Grows by one on every setter call, even when the value is unchanged. Getters never change
	 * it.
	 */
	private int changeCount;

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
		changeCount++;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
		changeCount++;
	}

	public int getRight() {
		return right;
	}

	public void setRight(int right) {
		this.right = right;
		changeCount++;
	}

	public int getBottom() {
		return bottom;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
		changeCount++;
	}

	public int getChangeCount() {
		return changeCount;
	}
}
