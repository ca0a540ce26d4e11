/*
 * Works through the raw Comparator interface: compare casts both arguments and delegates to
 * compareItems, which does the comparing.
 */
package unnamed;

import java.util.Comparator;

/**
 * A class that compares two FileItems by file name alphabetically, ignoring
 * case. With sort order 2 the order is reversed.
 * 
 */
public class FileComparator implements Comparator {

	/**
	 * 2 reverses the order, and any other value sorts ascending.
	 */
	private int sortOrder = 1;

	/**
	 * The constructor
	 * @param sortOrder 1 or 2
	 */
	public FileComparator(int sortOrder) {
		// The value is not checked: 0, 3 or any value other than 2 gives ascending order.
		this.sortOrder = sortOrder;
	}

	/**
	 * Compares the two FileItems
	 * @param f1 - an FileItem
	 * @param f2 - an FileItem
	 * @return - an int as determined by the description of the class
	 * @see Comparable
	 */
	public int compareItems(FileItem f1, FileItem f2) {
		// A null item or null file compares equal to everything.
		if (f1 == null || f2 == null || f1.getFile() == null
				|| f2.getFile() == null)
			return 0;
		// Lower-casing makes "B" sort after "a".
		String name1 = f1.getFile().getName().toLowerCase();
		String name2 = f2.getFile().getName().toLowerCase();
		// Swapping the operands reverses the order, so "apple" before "banana" in ascending order
		// becomes "banana" first.
		if (sortOrder == 2)
			return name2.compareTo(name1);
		return name1.compareTo(name2);
	}

	/**
	 * Compares the two FileItems
	 * @param o1 - an Object
	 * @param o2 - an Object
	 * @return An int as determined by the description of the class
	 * @see Comparator
	 */
	public int compare(Object o1, Object o2) {
		// An argument that is not a FileItem throws ClassCastException here.
		return compareItems((FileItem) o1, (FileItem) o2);
	}
}
