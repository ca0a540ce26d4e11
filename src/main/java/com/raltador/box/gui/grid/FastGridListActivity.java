/*
 * Lists each launcher application once so the user can pick up to 15 packages, which are stored as
 * a comma-terminated string under fastGridList. reloadApps queries MAIN/LAUNCHER activities, marks
 * the apps whose package name is in the saved string, skips repeated packages through
 * addedPackages and hands the list to the adapter. Save writes the current selection, clear
 * empties the stored string and the adapter's selection, and refresh reloads. onCreate must create
 * the collections, the filter intent and the adapter before reloadApps runs.
 */
package com.raltador.box.gui.grid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.raltador.box.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AppSelection;
import unnamed.FastGridHandler;
import unnamed.SelectableAppAdapter;
import unnamed.StringUtils;
import unnamed.HandlerMessages;

public class FastGridListActivity extends Activity implements
		View.OnClickListener {
	private ListView appList;
	private List selectedApps;
	private SelectableAppAdapter adapter;
	private Map addedPackages;
	private Button saveButton;
	private Button clearButton;
	private Button refreshButton;
	private Intent launchFilter;
	private String savedList = "";
	private Handler handler = new FastGridHandler(this);

	private void clearSavedList() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		SharedPreferences.Editor prefEd = prefs.edit();

		prefEd.putString("fastGridList", "");

		// The on-screen selection is cleared only if the empty string was written; the list itself
		// is not reloaded.
		if (prefEd.commit()) {
			refreshAdapter();
		}
	}

	public static void onReloadRequested(FastGridListActivity ref) {
		ref.reloadApps();
	}

	private void saveSelection() {
		List selectedItems = adapter.getSelectedItems();

		// More than 15 picks shows a warning and saves nothing, so 16 selected items leave the
		// stored list as it was.
		if ((selectedItems != null) && (selectedItems.size() > 15)) {
			Toast toast = Toast.makeText(this, R.string.more_than_15,
					Toast.LENGTH_LONG);
			toast.show();
		}

		else if ((selectedItems != null) && (selectedItems.size() <= 15)) {

			StringBuilder builder = new StringBuilder();

			for (Iterator i = selectedItems.iterator(); i.hasNext();) {
				AppSelection appSelection = (AppSelection) i.next();

				// Entries without app info or a package name are skipped. Every saved name gets a
				// comma after it, so two apps give a.b,c.d, and reloadApps matching relies on that
				// trailing comma.
				if ((appSelection != null)
						&& (appSelection.getAppInfo() != null)
						&& !StringUtils.isNullOrEmpty(appSelection.getAppInfo().packageName))
					builder.append(appSelection.getAppInfo().packageName).append(
							",");
			}

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);

			SharedPreferences.Editor prefEd = prefs.edit();

			// An empty selection stores an empty string, the same as clearing.
			prefEd.putString("fastGridList", builder
					.toString());

			if (prefEd.commit()) {
				Toast toast = Toast.makeText(this, R.string.successfully_saved,
						Toast.LENGTH_SHORT);
				toast.show();

			} else {
				Toast toast = Toast.makeText(this, R.string.save_failed,
						Toast.LENGTH_SHORT);
				toast.show();
			}

		}

	}

	private void reloadApps() {
		if (selectedApps != null) {

			selectedApps.clear();
		}
		if (addedPackages != null) {
			addedPackages.clear();
		}

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Read again on every reload so that a selection just saved shows up.
		savedList = prefs.getString("fastGridList", "");

		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> launchables = packageManager.queryIntentActivities(launchFilter,
				0);

		for (Iterator i = launchables.iterator(); i.hasNext();) {
			ResolveInfo info = (ResolveInfo) i.next();

			if ((info.activityInfo != null) && (info != null)
					&& !StringUtils.isNullOrEmpty(info.activityInfo.packageName)) {
				AppSelection selection = new AppSelection();
				selection.setAppInfo(info.activityInfo.applicationInfo);

				// Marked selected when the package name is one of the saved entries.
				if (("," + savedList).indexOf("," + info.activityInfo.packageName + ",") >= 0) {
					selection.setSelected(true);
				}

				// Do not add duplicate application names, since there can also
				// be multiple launcher activities within the same application
				if (StringUtils.isNullOrEmpty((String)addedPackages
						.get(info.activityInfo.packageName))) {
					selectedApps.add(selection);
					// The map serves only as a set of added names; the first launcher activity
					// found for a package supplies its entry.
					addedPackages.put(info.activityInfo.packageName,
							info.activityInfo.packageName);
				}

			}

		}// end application for loop

		// selectedApps is cleared and refilled in place before it is passed again.
		adapter.setItems(selectedApps);
		appList.setAdapter(adapter);
	}

	private void refreshAdapter() {
		adapter.clearSelection();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_clear) {
			clearSavedList();
		} else if (v.getId() == R.id.btn_save) {
			saveSelection();
		}

		else if (v.getId() == R.id.btn_refresh) {
			reloadApps();
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fastlistlayout);

		// addedPackages and selectedApps must exist before reloadApps, which clears and fills
		// them.
		addedPackages = new HashMap();

		// Matches the activities that appear in a launcher; reloadApps queries with it.
		launchFilter = new Intent(Intent.ACTION_MAIN, null);
		launchFilter.addCategory(Intent.CATEGORY_LAUNCHER);

		appList = (ListView) findViewById(R.id.appList);

		appList.setFastScrollEnabled(true);

		selectedApps = new ArrayList();

		adapter = new SelectableAppAdapter(this, getPackageManager());

		saveButton = (Button) findViewById(R.id.btn_save);
		saveButton.setOnClickListener(this);

		clearButton = (Button) findViewById(R.id.btn_clear);
		clearButton.setOnClickListener(this);

		refreshButton = (Button) findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(this);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Result code 1 is set before finishing, and the key event still goes on to the
			// superclass.
			this.setResult(1);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Each resume posts message 1 to the handler instead of loading inline.
		HandlerMessages.sendEmptyMessage(handler, 1);
	}

}
