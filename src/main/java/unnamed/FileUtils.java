/*
 * Holds one recursive delete, which empties a folder before removing the folder itself.
 */
package unnamed;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

	/**
	 * Deletes a file, or a folder with everything in it. Returns whether it is gone.
	 */
	public static boolean deleteRecursively(File file) {
		// listFiles returns null for a plain file, which ends the recursion there.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		return file.delete();
	}
}
