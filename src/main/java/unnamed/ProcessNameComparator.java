package unnamed;

import java.util.Comparator;

public class ProcessNameComparator  implements Comparator {
	
	
	// 2 sorts descending, anything else ascending
	private int sortOrder = 1;
	
	public ProcessNameComparator(int order){
		this.sortOrder = order;
	}
	
	
	/**
	 * Throws ClassCastException for anything that is not a ProcessInfo.
	 */
	public int compare(Object lhs, Object rhs) {
		   int r = 0;
           r = compareByPackageName((ProcessInfo)lhs, (ProcessInfo)rhs);
           return r;
	}

	
	/**
	 * Compares lower-cased package names. When either item or either name is null, the pair counts
	 * as equal (0).
	 */
	public int compareByPackageName(ProcessInfo map1, ProcessInfo map2) {
		int ret = 0;
		if (map1 != null && map2 != null) {
			if (map1.getPackageName() != null
					&& map2.getPackageName() != null) {
				String name1 = map1.getPackageName()
						.toLowerCase();
				String name2 = map2.getPackageName()
						.toLowerCase();

				if (sortOrder == 2)
					ret = name2.compareTo(name1);
				else
					ret = name1.compareTo(name2);
			}
		}

		return ret;
	}
}
