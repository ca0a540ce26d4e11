/*
 * Reports whether a string is null or has zero length; whitespace alone counts as content.
 */
package unnamed;

public class StringUtils {
	public static boolean isNullOrEmpty(String str) {
		return (str == null) || "".equals(str);
	}
}
