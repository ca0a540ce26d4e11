/*
 * Orders ProcessInfo objects by lowercased package name, ascending unless built with order 2. A
 * null item or a null package name on either side makes the pair compare equal.
 */
package unnamed;

import java.util.Comparator;

public class ProcessNameComparator  implements Comparator {
	
	
	// 2 sorts descending, anything else ascending
	private int sortOrder = 1;
	
	public ProcessNameComparator(int order){
		this.sortOrder = order;
	}
	
	
	public int compare(Object lhs, Object rhs) {
           return compareByPackageName((ProcessInfo)lhs, (ProcessInfo)rhs);
	}

	
	public int compareByPackageName(ProcessInfo first, ProcessInfo second) {
		int ret = 0;
		if (first != null && second != null) {
			if (first.getPackageName() != null
					&& second.getPackageName() != null) {
				String name1 = first.getPackageName()
						.toLowerCase();
				String name2 = second.getPackageName()
						.toLowerCase();

				// E.g. "Alpha" against "beta" compare as "alpha" and "beta", giving a negative
				// result ascending and a positive one for order 2.
				if (sortOrder == 2)
					ret = name2.compareTo(name1);
				else
					ret = name1.compareTo(name2);
			}
		}

		return ret;
	}
}
