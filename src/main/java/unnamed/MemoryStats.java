/*
 * Plain mutable holder for four memory figures, each set by its own setter call. getCount reports
 * how many setter calls have happened, so after one call to each setter it reads 4.
 */
package unnamed;

/**
 * Holds the total, free, buffer and cached memory in bytes and counts how often any of them is
 * set.
 */
public class MemoryStats {

	/**
	 * Every figure starts at 0 until its setter runs, so a 0 here cannot be told apart from an
	 * unset value.
	 */
	private long totalMemory;
	private long freeMemory;
	private long bufferMemory;
	private long cachedMemory;

	/**
	 * Grows by one on every setter call, even when the value is unchanged. Getters never change
	 * it.
	 */
	private int count;

	public long getTotalMemory() {
		return totalMemory;
	}

	public void setTotalMemory(long totalMemory) {
		this.totalMemory = totalMemory;
		count++;
	}

	public long getFreeMemory() {
		return freeMemory;
	}

	public void setFreeMemory(long freeMemory) {
		this.freeMemory = freeMemory;
		count++;
	}

	public long getBufferMemory() {
		return bufferMemory;
	}

	public void setBufferMemory(long bufferMemory) {
		this.bufferMemory = bufferMemory;
		count++;
	}

	public long getCachedMemory() {
		return cachedMemory;
	}

	public void setCachedMemory(long cachedMemory) {
		this.cachedMemory = cachedMemory;
		count++;
	}

	public int getCount() {
		return count;
	}
}
