package unnamed;

/**
 * One table row: a name plus values indexed by column. Index access needs the int constructor,
 * because the no-arg one leaves values null.
 */
public class TableRowData {
	private float maxWidth;
	private float minWidth;
	private String name;
	private String[] values;
	private float paddingLeft;

	private float paddingRight;

	public TableRowData() {

	}

	public TableRowData(int row) {
		values = new String[row];
	}

	public String getName() {
		return name;
	}

	/**
	 * An out-of-range index returns null here, while setValueAt throws for the same index.
	 */
	public String getValueAt(int index) {
		if (index >= values.length || index < 0)
			return null;
		else
			return values[index];
	}

	public void setMinWidth(float minWidth) {
		this.minWidth = minWidth;
	}

	public void setValueAt(int index, String value) {
		values[index] = value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMaxWidth(float maxWidth) {
		this.maxWidth = maxWidth;
	}

	public String[] getValues() {
		return values;
	}

	public float getMaxWidth() {
		return maxWidth;
	}

	public void setPaddingLeft(float left) {
		this.paddingLeft = left;

	}

	public float getPaddingRight() {
		return paddingRight;
	}

	public void setPaddingRight(float right) {
		this.paddingRight = right;
	}

}
