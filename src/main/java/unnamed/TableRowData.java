/*
 * Holds one drawn table row: a name, an array of cell values, and its top, left, width and height.
 * RecordSaveListener uses the name as the _id in its update and writes edited cells through
 * setValueAt.
 */
package unnamed;

public class TableRowData {
	private float top;
	private float left;
	private String name;
	private String[] values;
	private float width;

	private float height;

	public TableRowData() {

	}

	/**
	 * The argument sets the number of cells; the no-argument constructor leaves values null.
	 */
	public TableRowData(int row) {
		values = new String[row];
	}

	public String getName() {
		return name;
	}

	/**
	 * An out-of-range index returns null instead of throwing; setValueAt has no such check.
	 */
	public String getValueAt(int index) {
		if (index >= values.length || index < 0)
			return null;
		else
			return values[index];
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public void setValueAt(int index, String value) {
		values[index] = value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public String[] getValues() {
		return values;
	}

	public float getTop() {
		return top;
	}

	public void setWidth(float width) {
		this.width = width;

	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

}
