/*
 * Lets the user choose, per app and per network, which apps have outbound traffic rejected, and
 * turns those choices into iptables rules sent through the application's root shell. onCreate
 * registers this activity as the shell's su and iptables listener, builds the bottom bar, and
 * starts run on a background thread. That thread builds the app list from installed packages plus
 * fixed pseudo-entries, then posts messages to the handler. applyRules saves the selection as two
 * "||"-joined uid strings in default SharedPreferences, which loadAppList later reads back, and
 * sends one flush-then-append command batch. Shell replies arrive in onIptablesFlushed, which sets
 * the saved "Enabled" flag and the lock button.
 */
package com.raltador.box.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.raltador.box.AndBoxApplication;
import com.raltador.box.R;
import com.raltador.box.ui.BarButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import unnamed.HandlerMessages;
import unnamed.IptablesListener;
import unnamed.NetworkAppAdapter;
import unnamed.NetworkAppInfo;
import unnamed.NetworkManagerApplyListener;
import unnamed.NetworkManagerButtonListener;
import unnamed.NetworkManagerClearListener;
import unnamed.NetworkManagerClickListener;
import unnamed.NetworkManagerCloseListener;
import unnamed.NetworkManagerConfirmListener;
import unnamed.NetworkManagerHandler;
import unnamed.NetworkManagerNoOpListener;
import unnamed.SuResultListener;

/*
 * iptables Change Network Access 3G/Wifi
 */
public class NetworkManagerActivity extends Activity implements IptablesListener, SuResultListener, Runnable
{
	/**
	 * The trailing "+" is the iptables wildcard, so each entry matches every interface whose name
	 * starts with that prefix; applyRules writes rules per entry, so adding a name here multiplies
	 * the rules for that network.
	 */
	final String[] wifiInterfaces = new String[] { "tiwlan+", "eth+" };
	final String[] mobileInterfaces = new String[] { "rmnet+", "pdp+", "ppp+" };
	private ListView listView;
	private PackageManager packageManager;
	/**
	 * Receives the numbered messages posted by run, checkAndApply, sendRefreshMessage and
	 * resetRules.
	 */
	private Handler handler = new NetworkManagerHandler(this);	
	private BarButton allowAllButton;
	private BarButton lockButton;
	private BarButton superuserButton;
	private BarButton blockButton;
	private BarButton backButton;
	private NetworkAppAdapter ruleManager;
	/**
	 * Filled by run on the loading thread before any message is posted, and handed out through
	 * getAppList.
	 */
	private List appList;
	private ProgressDialog progressDialog;
	private Thread loadThread;
	private RadioGroup bottomMenu;
	private RadioGroup.LayoutParams buttonParams;
	
	/**
	 * Copied from the saved "Enabled" flag once in onCreate; checkAndApply reads the preference
	 * through isEnabled instead of this field.
	 */
	private boolean enabled;
	private AndBoxApplication app;
	
	/**
	 * Static accessors like this one hand private state and private methods to the listener and
	 * handler classes, which receive this activity in their constructors.
	 */
	public static Handler getHandler(NetworkManagerActivity activity) 
	{
		return activity.handler;
	}
	
	public static void runCheck(NetworkManagerActivity activity)
	{
		activity.checkAndApply();
	}
	
	private void showSuRequestDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.superuser);
		dialog.setMessage(R.string.su_request_content);
		dialog.setPositiveButton(R.string.ok, new NetworkManagerConfirmListener(this));
		dialog.setNegativeButton(R.string.cancel, new NetworkManagerNoOpListener(this));
		dialog.show();
	}
	
	public static void showSuDialog(NetworkManagerActivity activity)
	{
		activity.showSuRequestDialog();
	}
	
	/**
	 * Works as the lock toggle. Without superuser it only asks for it. When rules are marked
	 * enabled it posts message 4, the same message resetRules posts. Otherwise it builds and sends
	 * a fresh rule set.
	 */
	private void checkAndApply()
	{
	    if (!app.getShell().isSuperUser()) {
            showSuRequestDialog();
        } else {
        	if (isEnabled()) {
        		sendRefreshMessage();
        	} else {
        		applyRules();
        	}
        }
	}
	
	public static void applyRulesOf(NetworkManagerActivity activity)
	{
		activity.applyRules();
	}
	
	private void applyRules()
	{
		// Each selected uid is appended followed by "||", so uids 10023 and -10000 selected for
		// mobile give "10023||-10000||"; loadAppList splits this exact format back apart.
		StringBuffer blacklist3gBuffer = new StringBuffer();
		StringBuffer blacklistWifiBuffer = new StringBuffer();
		
		List wifiUids = new LinkedList();
		List mobileUids = new LinkedList();
		
		List<NetworkAppInfo> apps = ruleManager.getApps();
		
		for (NetworkAppInfo app : apps) {
			if (app.isMobileEnabled()) {
				blacklist3gBuffer.append(app.getUid()).append("||");
				// The port pseudo-entries (negative ids) get their port rules below, no owner rule.
				if (app.getUid() >= 0)
					mobileUids.add(Integer.valueOf(app.getUid()));
			}
			
			if (app.isWifiEnabled()) {
				blacklistWifiBuffer.append(app.getUid()).append("||");
				if (app.getUid() >= 0)
					wifiUids.add(Integer.valueOf(app.getUid()));
			}
		}
		
		// Saved before any command is sent, so the selection is kept even if the shell rejects the
		// rules.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString("blacklist3g", blacklist3gBuffer.toString());
		editor.putString("blacklistwifi", blacklistWifiBuffer.toString());
		editor.commit();
		
		// Pseudo-entries are found by substring search in the saved strings: -20000 is the
		// any-application entry, and -10000 to -10003 are the FTP, SMTP, POP3 and SSH port entries
		// built in loadAppList.
		boolean filterAll3G = blacklist3gBuffer.toString().indexOf("-20000") >= 0;
		boolean filterAllWifi = blacklistWifiBuffer.toString().indexOf("-20000") >= 0;
		
		boolean filterFTP3G = blacklist3gBuffer.toString().indexOf("-10000") >= 0;
		boolean filterFTPWifi = blacklistWifiBuffer.toString().indexOf("-10000") >= 0;
		
		boolean filterSMTP3G = blacklist3gBuffer.toString().indexOf("-10001") >= 0;
		boolean filterSMTPWifi = blacklistWifiBuffer.toString().indexOf("-10001") >= 0;
		
		boolean filterPOP3_3G = blacklist3gBuffer.toString().indexOf("-10002") >= 0;
		boolean filterPOP3Wifi = blacklistWifiBuffer.toString().indexOf("-10002") >= 0;
		
		boolean filterSSH3G = blacklist3gBuffer.toString().indexOf("-10003") >= 0;
		boolean filterSSHWifi = blacklistWifiBuffer.toString().indexOf("-10003") >= 0;
		
		StringBuffer sb = new StringBuffer();
		// Commands are separated by "\r". The batch starts with a flush, so each apply replaces
		// all earlier rules instead of adding to them.
		sb.append("iptables -F\r");
		
		// With the any-application entry chosen, every app is marked for mobile and a single
		// reject per interface covers everything, so the per-uid and port rules are skipped.
		if (filterAll3G) {
			ruleManager.selectAll3g();
			
			for (String face : mobileInterfaces) {
				sb.append("iptables -A OUTPUT -o ").append(face).append(" -j REJECT\r");
			}
		} else {
			// One owner-match rule per uid per interface: two selected uids give 2 × 3 = 6 mobile
			// rules.
			for (Iterator uidIterator = mobileUids.iterator(); uidIterator.hasNext();) {
				int uid = ((Integer)uidIterator.next()).intValue();
				for (String face : mobileInterfaces) {
					sb.append("iptables -A OUTPUT -o ").append(face).append(" -m owner --uid-owner ").append(uid).append(" -j REJECT\r");
				}
			}
			
			if (filterFTP3G) {
				// FTP blocks both destination ports 21 and 20, so it adds two rules per interface.
				for (String face : mobileInterfaces) {
					sb.append("iptables -A OUTPUT -o ").append(face).append(" -p tcp -m tcp --dport 21 -j REJECT\r");
					sb.append("iptables -A OUTPUT -o ").append(face).append(" -p tcp -m tcp --dport 20 -j REJECT\r");
				}
			}
			
			if (filterSMTP3G) {
				for (String face : mobileInterfaces)
					sb.append("iptables -A OUTPUT -o ").append(face).append(" -p tcp -m tcp --dport 25 -j REJECT\r");
			}
			
			if (filterPOP3_3G) {
				for (String face : mobileInterfaces)
					sb.append("iptables -A OUTPUT -o ").append(face).append(" -p tcp -m tcp --dport 110 -j REJECT\r");
			}
			
			if (filterSSH3G) {
				for (String face : mobileInterfaces)
					sb.append("iptables -A OUTPUT -o ").append(face).append(" -p tcp -m tcp --dport 22 -j REJECT\r");
			}	
		}
		
		// Mirrors the mobile branch, using the two wifi interface patterns.
		if (filterAllWifi) {
			ruleManager.selectAllWifi();
			
			for (String face : wifiInterfaces)
				sb.append("iptables -A OUTPUT -o ").append(face).append(" -j REJECT\r");			
		} else {
			for (Iterator uidIterator = wifiUids.iterator(); uidIterator.hasNext();) {
				int uid = ((Integer)uidIterator.next()).intValue();
				for (String face : wifiInterfaces)
					sb.append("iptables -A OUTPUT -o ").append(face).append(" -m owner --uid-owner ").append(uid).append(" -j REJECT\r");
			}
			
			if (filterFTPWifi) {
				for (String face : wifiInterfaces) {
					sb.append("iptables -A OUTPUT -o ").append(face).append(" -p tcp -m tcp --dport 21 -j REJECT\r");
					sb.append("iptables -A OUTPUT -o ").append(face).append(" -p tcp -m tcp --dport 20 -j REJECT\r");
				}
			}
			
			if (filterSMTPWifi) {
				for (String face : wifiInterfaces)
					sb.append("iptables -A OUTPUT -o ").append(face).append(" -p tcp -m tcp --dport 25 -j REJECT\r");
			}
			
			if (filterPOP3Wifi) {
				for (String face : wifiInterfaces)
					sb.append("iptables -A OUTPUT -o ").append(face).append(" -p tcp -m tcp --dport 110 -j REJECT\r");
			}
			
			if (filterSSHWifi) {
				for (String face : wifiInterfaces)
					sb.append("iptables -A OUTPUT -o ").append(face).append(" -p tcp -m tcp --dport 22 -j REJECT\r");
			}
		}
		
		// Replies from the shell come back through onIptablesFlushed.
		app.getShell().sendCommand(sb.toString());
	}
	
	public static void resetRulesOf(NetworkManagerActivity activity)
	{
		activity.resetRules();
	}
	
	public static ProgressDialog getProgressDialog(NetworkManagerActivity activity)
	{
		return activity.progressDialog;
	}
	
	private void sendRefreshMessage() {
		HandlerMessages.sendEmptyMessage(handler, 4);
	}
	
	public static AndBoxApplication getApp(NetworkManagerActivity activity)
	{
		return activity.app;
	}
	
	private void initButtons()
	{
		// Clearing first keeps repeated calls from stacking duplicate buttons. Each button gets a
		// fixed width of 64 pixels and an id equal to its bar position, 0 to 4.
		bottomMenu.removeAllViews();
		buttonParams = new RadioGroup.LayoutParams(64, RadioGroup.LayoutParams.WRAP_CONTENT);
		//Powered ON/OFF
		lockButton = new BarButton(this);
		lockButton.setOnClickListener(new NetworkManagerButtonListener(this));
		lockButton.setState(getString(R.string.off), R.drawable.menu_lock);
		lockButton.setId(0);
		lockButton.setGravity(android.view.Gravity.CENTER);
		bottomMenu.addView(lockButton, 0, buttonParams);
		//Superuser
		superuserButton = new BarButton(this);
		superuserButton.setOnClickListener(new NetworkManagerClickListener(this));
		superuserButton.setState(getString(R.string.superuser), R.drawable.menu_superuser);
		superuserButton.setId(1);
		superuserButton.setGravity(android.view.Gravity.CENTER);
		bottomMenu.addView(superuserButton, 1, buttonParams);
		//Block
		blockButton = new BarButton(this);
		blockButton.setOnClickListener(new NetworkManagerApplyListener(this));
		// Block and allow-all start out unavailable. onSuResult(true) is what switches them
		// on.
		blockButton.setUnable(getString(R.string.block), R.drawable.menu_block);
		blockButton.setId(2);
		blockButton.setGravity(android.view.Gravity.CENTER);
		bottomMenu.addView(blockButton, 2, buttonParams);
		//Allow all
		allowAllButton = new BarButton(this);
		allowAllButton.setEnabled(false);
		allowAllButton.setOnClickListener(new NetworkManagerClearListener(this));
		allowAllButton.setUnable(getString(R.string.allow_all), R.drawable.menu_allow_all);
		allowAllButton.setId(3);
		allowAllButton.setGravity(android.view.Gravity.CENTER);
		bottomMenu.addView(allowAllButton, 3, buttonParams);
		//Back
		backButton = new BarButton(this);
		backButton.setOnClickListener(new NetworkManagerCloseListener(this));
		backButton.setState(getString(R.string.back), R.drawable.back_image);
		backButton.setId(4);
		backButton.setGravity(android.view.Gravity.CENTER);
		bottomMenu.addView(backButton, 4, buttonParams);		
	}
	
	public static List getAppList(NetworkManagerActivity activity)
	{
		return activity.appList;
	}
	
	/**
	 * Flushes the rules (message 4) and clears the selection, the saved blacklists and the three
	 * checkbox flags.
	 */
	private void resetRules()
	{
		HandlerMessages.sendEmptyMessage(handler, 4);
		// This method itself leaves the saved "Enabled" flag unchanged.
		ruleManager.clearAllSelections();				
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString("blacklist3g", "");
		editor.putString("blacklistwifi", "");
		editor.putBoolean("virusCheckBox", false);
		editor.putBoolean("syncCheckBox", false);
		editor.putBoolean("portCheckBox", false);
		editor.commit();
	}
	
	public static NetworkAppAdapter getRuleManager(NetworkManagerActivity activity)
	{
		return activity.ruleManager;
	}

	private void showProgress(){
		// Kept in a field so the handler can reach it through getProgressDialog; each call
		// replaces the reference with a new dialog.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.processing));
		progressDialog.show();
	}
	
	public static ListView getListView(NetworkManagerActivity activity)
	{
		return activity.listView;
	}
	
	private void remountSystem()
	{
		// Each remount is sent as its own command on the shared shell. It is called only from
		// onSuResult after su is confirmed.
		app.getShell().sendCommand("mount -o remount,rw -t rootfs rootfs /\r");
		app.getShell().sendCommand("mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /system\r");
		app.getShell().sendCommand("mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /data\r");
		app.getShell().sendCommand("mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /cache\r");
		app.getShell().sendCommand("mount -o remount,rw -t tmpfs tmpfs /sqlite_stmt_journals\r");
		app.getShell().sendCommand("mount -o remount,rw /sbin\r");
	}
	
	@Override
	public void onIptablesFlushed(String output) {
		String message;
		// Branches are tried in order, so error text wins over the success prefix: output
		// "iptables -A OUTPUT ... iptables: not found" reports iptables_not_found and leaves the
		// flag alone. Null or empty output counts as a finished flush and marks the rules off.
		if (output == null || "".equals(output)) {
			message = getString(R.string.operation_is_successful);
			setEnabled(false);
			lockButton.setState(getString(R.string.off), R.drawable.menu_lock);
		} else if (output.indexOf("Couldn't find match") != -1 || output.indexOf("no chain") != -1)
			message = getString(R.string.your_android_do_not_support_the_full_kernel_module);
		else if (output.indexOf("iptables --help") != -1)
			message = getString(R.string.request_error);
		else if (output.indexOf("iptables: not found") != -1)
			message = getString(R.string.iptables_not_found);
		else if (output.indexOf("permission denied") != -1)
			message = getString(R.string.permission_denied);
		else if (output.indexOf("Permission denied") != -1)
			message = getString(R.string.permission_denied);
		else if (output.startsWith("iptables -A")) {
			// Output that starts with an append command is taken as a finished apply, so the rules
			// are marked on and the lock shows unlocked.
			message = getString(R.string.operation_is_successful);
			setEnabled(true);
			lockButton.setState(getString(R.string.on), R.drawable.menu_unlock);
		} else if (output.indexOf("iptables: permission denied") != -1)
			message = getString(R.string.permission_denied);
		else if ("iptables -F".equals(output.trim())) {
			if (output.indexOf("iptables: not found") != -1) {
				message = getString(R.string.iptables_not_found);
			} else {
				message = getString(R.string.operation_is_successful);
				setEnabled(false);
				lockButton.setState(getString(R.string.off), R.drawable.menu_lock);
			}
		} else {
			// Any other output is reported as success without touching the flag or the lock
			// button.
			message = getString(R.string.operation_is_successful);
		}
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuResult(boolean supported) {
		// On success the partitions are remounted read-write first, and then the block and
		// allow-all buttons become usable. On failure both buttons go back to unavailable.
		if (supported) {
			remountSystem();
			blockButton.setState(getString(R.string.block), R.drawable.menu_block);
			allowAllButton.setState(getString(R.string.allow_all), R.drawable.menu_allow_all);
		} else {
			blockButton.setUnable(getString(R.string.block), R.drawable.menu_block);
			allowAllButton.setUnable(getString(R.string.allow_all), R.drawable.menu_allow_all);
		}
	}
	

	public boolean isEnabled() {		
		// This preference, not the enabled field, is what checkAndApply and onIptablesFlushed read
		// and write; it defaults to false.
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("Enabled", false);
	}
	
	/**
	 * Runs on the loading thread. It rebuilds each entry's mobile and wifi selection from the
	 * saved uid strings, merges installed packages that share a uid into one entry, adds the fixed
	 * pseudo-entries, and returns everything sorted by NetworkAppInfo's own ordering.
	 */
	public List loadAppList()
	{
		String b3g = PreferenceManager.getDefaultSharedPreferences(this).getString("blacklist3g", "");
		String bwifi = PreferenceManager.getDefaultSharedPreferences(this).getString("blacklistwifi", "");
		
		boolean filterAll3G = b3g.indexOf("-20000") >= 0;
		boolean filterAllWifi = bwifi.indexOf("-20000") >= 0;
		
		int[] blacklist3 = new int[0];
		int[] blacklistwifi = new int[0];
		
		if (b3g.length() > 0) {
			// StringTokenizer treats each "|" as a delimiter and skips runs of them, so
			// "10023||-10000||" gives two tokens, 10023 and -10000. A token that fails to parse is
			// stored as -1.
			StringTokenizer st = new StringTokenizer(b3g, "||");
			blacklist3 = new int[st.countTokens()];
			// Thread.sleep can throw InterruptedException, which this outer catch absorbs, ending
			// parsing early.
			try{
				for(int i=0; i < blacklist3.length; i++) {
					Thread.sleep(1L);
					String token = st.nextToken();
					if (!"".equals(token)) {
						try {
							blacklist3[i] = Integer.parseInt(token);
						} catch (Exception e) {
							blacklist3[i] = -1;
						}
					}
				}
			} catch (Exception e) { }
			// Sorted because the lookups below use Arrays.binarySearch.
			Arrays.sort(blacklist3);
		}

		if (bwifi.length() > 0) {
			StringTokenizer st = new StringTokenizer(bwifi, "||");
			blacklistwifi = new int[st.countTokens()];
			try{
				for(int i=0; i < blacklistwifi.length; i++) {
					Thread.sleep(1L);
					String token = st.nextToken();
					if (!"".equals(token)) {
						try {
							blacklistwifi[i] = Integer.parseInt(token);
						} catch (Exception e) {
							blacklistwifi[i] = -1;
						}
					}
				}
			} catch (Exception e) { }
			Arrays.sort(blacklistwifi);
		}

		List apps = new ArrayList();
		Map appsByUid = new HashMap();

		List packageInfos = packageManager.getInstalledApplications(0);
		try
		{
			for (Iterator infoIterator = packageInfos.iterator(); infoIterator.hasNext();) {
				Thread.sleep(1L);
				ApplicationInfo info = (ApplicationInfo)infoIterator.next();
				// Only packages granted internet access are listed.
				if (info != null && packageManager.checkPermission(
						"android.permission.INTERNET", info.packageName) == PackageManager.PERMISSION_GRANTED)
				{
					// Packages sharing a uid collapse into one entry. The first package creates
					// it, and each later one appends its label to the entry's package names, so a
					// second package with uid 10050 grows that array by one.
					NetworkAppInfo app = (NetworkAppInfo)appsByUid.get(Integer.valueOf(info.uid));
					if (app == null) {
						String label = packageManager.getApplicationLabel(info).toString();
						// The any-application flags go to the constructor. Either side not already
						// set there is switched on when the uid appears in that network's sorted
						// blacklist.
						app = new NetworkAppInfo(info.uid, label, filterAllWifi, filterAll3G);
						if (!app.isMobileEnabled() && Arrays.binarySearch(blacklist3, app.getUid()) >= 0) {
							app.setMobileEnabled(true);
						}
						if (!app.isWifiEnabled() && Arrays.binarySearch(blacklistwifi, app.getUid()) >= 0) {
							app.setWifiEnabled(true);
						}
						appsByUid.put(Integer.valueOf(info.uid), app);
					}
					else {
						String label = packageManager.getApplicationLabel(info).toString();
						String[] names = new String[app.getPackageNames().length + 1];
						System.arraycopy(app.getPackageNames(), 0, names, 0, app.getPackageNames().length);
						names[app.getPackageNames().length] = label;
						app.setPackageNames(names);
					}
				}
			}
		}
		catch (Exception e) { }
		
		// These ids match the values applyRules searches for; root and media resolve their uids
		// through Process.getUidForName.
		NetworkAppInfo specialApps[] = {
				new NetworkAppInfo(-20000, getString(R.string.any_application), filterAllWifi, filterAll3G),
				new NetworkAppInfo(-10000, getString(R.string.ftp_port_21_20), filterAllWifi, filterAll3G),
				new NetworkAppInfo(-10001, getString(R.string.smtp_port_25), filterAllWifi, filterAll3G),
				new NetworkAppInfo(-10002, getString(R.string.pop3_port_110), filterAllWifi, filterAll3G),
				new NetworkAppInfo(-10003, getString(R.string.ssh_port_22), filterAllWifi, filterAll3G),
				new NetworkAppInfo(Process.getUidForName("root"), getString(R.string.root), filterAllWifi, filterAll3G),
				new NetworkAppInfo(Process.getUidForName("media"), getString(R.string.media_server), filterAllWifi, filterAll3G)			
		};
		
		for (int i = 0; i < specialApps.length; i++) {
			NetworkAppInfo app = specialApps[i];
			// getUidForName gives -1 for an unknown name, so such entries are dropped. Any special
			// entry whose uid already came from an installed package is dropped too.
			if (app.getUid() == -1 || appsByUid.containsKey(Integer.valueOf(app.getUid())))
				continue;
			if (!app.isMobileEnabled() && Arrays.binarySearch(blacklist3, app.getUid()) >= 0) {
				app.setMobileEnabled(true);
			}
			if (!app.isWifiEnabled() && Arrays.binarySearch(blacklistwifi, app.getUid()) >= 0) {
				app.setWifiEnabled(true);
			}
			appsByUid.put(app.getUid(), app);
		}

		apps.addAll(appsByUid.values());
		Collections.sort(apps);

		return apps;
	}
	
	/**
	 * Committed at once so the next isEnabled call sees the new value.
	 */
	public void setEnabled(boolean enabled) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putBoolean("Enabled", enabled);
		editor.commit();
	}
	
	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shell outlives this screen, so it lets go of the screen's listeners.
		app.getShell().setSuResultListener(null);
		app.getShell().setIptablesListener(null);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		setTitle(R.string.network_manager);
		setContentView(R.layout.networklayout);
		
		app = (AndBoxApplication)getApplication();
		// Registered before any command is sent so that su and iptables replies reach this screen;
		// onDestroy removes them.
		app.getShell().setSuResultListener(this);		
		app.getShell().setIptablesListener(this);
		
		// The progress dialog stays up while run loads the list.
		showProgress();
		
		packageManager = getPackageManager();
		
		listView = (ListView)findViewById(R.id.networkfilterList);
		bottomMenu = (RadioGroup)findViewById(R.id.bottomMenu);
		ruleManager = new NetworkAppAdapter(getBaseContext());
		initButtons();
	
	    // The lock button reflects the saved flag, not a live query of iptables.
	    enabled = isEnabled();
	    if (enabled) {
	        lockButton.setState(getString(R.string.on), R.drawable.menu_unlock);
	    } else {
	        lockButton.setState(getString(R.string.off), R.drawable.menu_lock);
	    }
	    
	    loadThread = new Thread(this);
	    loadThread.start();
	}
	
	@Override
	public void run()
	{
		// appList is assigned before the messages are posted, so whatever handles them can already
		// read it through getAppList.
		appList = loadAppList();
		HandlerMessages.sendEmptyMessage(handler, 1);
		HandlerMessages.sendEmptyMessage(handler, 5);
		HandlerMessages.sendEmptyMessage(handler, 6);
	}
}
