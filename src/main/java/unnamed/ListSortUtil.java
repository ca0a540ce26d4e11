/*
 * Sorts lists in place with a process-name or app-label comparator built from the sort code; a
 * code of 0 leaves the list untouched.
 */
package unnamed;

import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.List;

public class ListSortUtil {

    public static void sortList(List list, int sort) {
        if (sort == 0) {
            return;
        }
        Collections.sort(list, new ProcessNameComparator(sort));
    }

    public static void sortListByApp(List resolves, int sort, PackageManager pm) {
        if (sort == 0) {
            return;
        }
        Collections.sort(resolves, new AppLabelComparator(pm, sort));
    }
}
