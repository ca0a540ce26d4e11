/*
 * Splits a path string at its last slash into parent and file name. For paths under /data/data/,
 * it also extracts the package name and flags the path as app data. Null or empty input leaves
 * every field null or false.
 */
package unnamed;

public class PathInfo {
	private String path = null;
	private String parentPath = null;
	private String fileName = null;
	private String packageName = null;
	private boolean appDataFlag = false;
	public PathInfo(String path) {
		this.path = path;
		if (path == null || "".equals(path)) return;
		int pos = path.lastIndexOf("/");
		// pos > 0 skips paths whose only slash is at index 0. For example, "/x" leaves both parts
		// null, while "/a/b.txt" gives parent "/a" and name "b.txt".
		if (pos > 0) {
			fileName = path.substring(pos+1);
			parentPath = path.substring(0, pos);
		}
		String appDataPath = "/data/data/";
		if(path.startsWith(appDataPath)) {
			// For example, /data/data/com.ex/files gives com.ex and sets the flag. With no slash
			// after the package, as in /data/data/com.ex, packageName keeps the whole remainder
			// and the flag stays false.
			packageName = path.replace(appDataPath, "");
			int index = packageName.indexOf("/");
			if (index > 0) {
				packageName = packageName.substring(0, index);
				appDataFlag = true;
			}
		}
	}
	public String getParentPath() {
		return parentPath;
	}
	public String getFileName() {
		return fileName;
	}
	public String getPath() {
		return path;
	}
	public String getPackageName() {
		return packageName;
	}
	public boolean isAppDataPath() {
		return appDataFlag;
	}
}
