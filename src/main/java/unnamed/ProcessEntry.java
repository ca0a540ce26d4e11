/*
 * Plain data holder for a process id, name and path, set through setters and read back unchanged
 * through getters.
 */
package unnamed;

public class ProcessEntry {
	
	private long id;
	private String name;
	private String path;
	private int count;

	public long getId() {
		return id;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
