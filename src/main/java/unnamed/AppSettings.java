/*
 * Holds app-wide settings in static fields that every caller shares. sortOrder and networkTime
 * keep their initial values until loadSettings reads them from the default shared preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppSettings {
    public static int sortOrder = 0;
    public static int maxItems = 10;
	private static SharedPreferences preferences;
	private static long lastFreeMemoryTime = 0;

	public static long getLastFreeMemoryTime() {
		return lastFreeMemoryTime;
	}

	public static void setLastFreeMemoryTime(long lastFreeMemoryTime) {
		AppSettings.lastFreeMemoryTime = lastFreeMemoryTime;
	}
	public static String networkTimeKey = "networktime";
	public static int networkTime = 1;
	
	public static void loadSettings(Context context){
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The sort order is stored as a string preference, so it is parsed, and a value that is
		// not a number throws NumberFormatException.
		sortOrder = Integer.parseInt(preferences.getString("sortorder", "0"));
		networkTime = preferences.getInt(networkTimeKey, 1);
	}
}
