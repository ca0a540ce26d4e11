/*
 * Holds a file name, a millisecond timestamp and a display string. The display string is set only
 * by setTimeAndFormat and does not follow later calls to setTimestamp.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FileTimeEntry {
	private long timestamp;
	private String name;
	private String formattedTime;
	
	/**
	 * Uses the default time zone with a new formatter on each call. For example, 0 in a UTC zone
	 * gives 1970-01-01 00:00:00.
	 */
	public static String formatTimestamp(long millis) {
		Date date = new Date(millis);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(date);
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setTimeAndFormat(long millis) {
		formattedTime = formatTimestamp(millis);
	}
	public String getFormattedTime() {
		return formattedTime;
	}
	
	
}
