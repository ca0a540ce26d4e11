/*
 * Orders ApplicationInfo objects by label, which is loaded through the stored PackageManager and
 * compared in lower case, and a sort order of 2 reverses the result. compare casts both arguments
 * and delegates to compareByLabel.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Comparator;

public class AppLabelComparator implements Comparator {
	private PackageManager packageManager;
	private int sortOrder = 1;

	public AppLabelComparator(PackageManager packageManager, int sortOrder){
	    this.packageManager = packageManager;
	    this.sortOrder = sortOrder;
	}

	public int compareByLabel(ApplicationInfo a1, ApplicationInfo a2) {
		int result = 0;
	    // A null argument leaves the result at 0, so it ties with anything.
	    if (a1 != null && a2 != null) {
	       String a1Lbl = a1.loadLabel(packageManager).toString(); 
	       String a2Lbl = a2.loadLabel(packageManager).toString();
	       
	       // Lowercasing makes the order case-insensitive: "Zoo" and "apple" compare as "zoo" and
	       // "apple", so apple sorts first.
	       if (a1Lbl != null && !"".equals(a1Lbl))
	    	   a1Lbl = a1Lbl.toLowerCase();
	       
	       if (a2Lbl != null && !"".equals(a2Lbl))
	    	   a2Lbl = a2Lbl.toLowerCase();
	       
	       // sort order 2 means descending
	       if (this.sortOrder == 2)
	    	   result = a2Lbl.compareTo(a1Lbl);
	       else
	    	   result = a1Lbl.compareTo(a2Lbl);	       
	    }
	    
	    return result;
	}
	
	public int compare(Object lhs, Object rhs) {
		return compareByLabel((ApplicationInfo)lhs, (ApplicationInfo)rhs);
	}
}
