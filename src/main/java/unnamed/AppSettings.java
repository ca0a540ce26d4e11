package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppSettings {
    public static int sortOrder = 0;
    public static int maxItems = 10;
	private static SharedPreferences preferences;
	/**
	 * Kept only in memory here; loadSettings neither reads nor writes it.
	 */
	private static long lastNetworkTime = 0;

	public static long getLastNetworkTime() {
		return lastNetworkTime;
	}

	public static void setLastNetworkTime(long lastNetworkTime) {
		AppSettings.lastNetworkTime = lastNetworkTime;
	}
	/**
	 * Preference key and default for networkTime; loadSettings reads it as an int.
	 */
	public static String networkTimeKey = "networktime";
	public static int networkTime = 1;
	
	public static void loadSettings(Context context){
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Stored as a string and parsed, so a non-numeric stored value makes parseInt throw.
		sortOrder = Integer.parseInt(preferences.getString("sortorder", "0"));
		networkTime = preferences.getInt(networkTimeKey, 1);
	}
}
