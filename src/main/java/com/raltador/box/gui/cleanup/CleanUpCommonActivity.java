/*
 * Shows seven checkboxes, one per kind of data (call log, SMS, cookies, web form data, browser
 * history, searches, saved web passwords), and a clear button. Each checkbox click writes its
 * checked state to the default SharedPreferences under its own key, and onResume reads every key
 * back, so the choices survive leaving and returning. The clear button shows a progress dialog and
 * starts the CleanUpThread built in onCreate. The private clear methods, the checkboxes, the
 * dialog and the handler are reached from outside through static helpers that take the activity as
 * an argument. onCreate must run before onResume or onClick, because it assigns every view field.
 */
package com.raltador.box.gui.cleanup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebViewDatabase;
import android.widget.Button;
import android.widget.CheckBox;

import com.raltador.box.R;

import unnamed.CleanUpHandler;
import unnamed.CleanUpThread;

public class CleanUpCommonActivity extends Activity implements View.OnClickListener {
	private CheckBox callLogCheckBox;
	private CheckBox cookiesCheckBox;
	private CheckBox smsCheckBox;
	private CheckBox formDataCheckBox;
	private CheckBox historyCheckBox;
	private CheckBox searchCheckBox;
	private CheckBox passwordCheckBox;
	private Button clearButton;
	private ProgressDialog progressDialog;
	private CleanUpThread worker;
	/**
	 * Built when the instance is created, before onCreate, and bound to this activity. getHandler
	 * hands the same object out.
	 */
	private Handler handler = new CleanUpHandler(this);

	/**
	 * Passing null as both the selection and its arguments to delete removes every row that the
	 * provider exposes at these URIs.
	 */
	private static final Uri callLogUri = Uri.parse("content://call_log/calls");
	private static final Uri smsUri = Uri.parse("content://sms/");

	/**
	 * These static helpers take the activity explicitly, so code holding only a reference can read
	 * private fields and call private methods. setWorker returns the worker it stores, so a caller
	 * can assign and use it in one expression.
	 */
	public static ProgressDialog getProgressDialog(CleanUpCommonActivity activity) {
		return activity.progressDialog;
	}

	public static CleanUpThread setWorker(CleanUpCommonActivity activity, CleanUpThread worker) {
		activity.worker = worker;
		return worker;
	}

	public static CleanUpThread getWorker(CleanUpCommonActivity activity) {
		return activity.worker;
	}

	public static CheckBox getCallLogCheckBox(CleanUpCommonActivity activity) {
		return activity.callLogCheckBox;
	}

	public static void invokeClearCallLog(CleanUpCommonActivity activity) {
		activity.clearCallLog();
	}

	public static CheckBox getSmsCheckBox(CleanUpCommonActivity activity) {
		return activity.smsCheckBox;
	}
	private void showProgressDialog() {
		// Each call builds a new dialog and overwrites the field, so getProgressDialog always
		// returns the most recent one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.processing));
		progressDialog.show();
	}
	private void clearCallLog() {
		Log.e("clearCallLog", "clearCallLog");
		// delete returns the number of rows it removed. Zero means the log was already empty.
		int deleted = getBaseContext().getContentResolver().delete(callLogUri, null, null);
		if (deleted >= 0) {

		}
	}

	public static void invokeClearSms(CleanUpCommonActivity activity) {
		activity.clearSms();
	}

	public static CheckBox getCookiesCheckBox(CleanUpCommonActivity activity) {
		return activity.cookiesCheckBox;
	}

	private void clearSms() {
		Log.e("clearSMS", "clearSMS");
		int deleted = getBaseContext().getContentResolver().delete(smsUri, null, null);
		if (deleted >= 0) {

		}
	}

	private void clearCookies() {
		Log.e("clearCookies", "clearCookies");
		// Removes every cookie held by the WebView cookie store. The sync manager it relies on is
		// created at the end of onCreate.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	public static void invokeClearCookies(CleanUpCommonActivity activity) {
		activity.clearCookies();
	}

	public static CheckBox getFormDataCheckBox(CleanUpCommonActivity activity) {
		return activity.formDataCheckBox;
	}

	public static CheckBox getHistoryCheckBox(CleanUpCommonActivity activity) {
		return activity.historyCheckBox;
	}

	public static CheckBox getPasswordCheckBox(CleanUpCommonActivity activity) {
		return activity.passwordCheckBox;
	}

	public static CheckBox getSearchCheckBox(CleanUpCommonActivity activity) {
		return activity.searchCheckBox;
	}

	public static Handler getHandler(CleanUpCommonActivity activity) {
		return activity.handler;
	}

	public void clearBrowserHistory() {
		Log.e("clearHistory", "clearHistory");
		// Both browser calls act through this activity's content resolver. One clears visited
		// history and the other clears saved searches.
		Browser.clearHistory(getContentResolver());
	}

	public void clearSearchHistory() {
		Log.e("clearSearch", "clearSearch");
		Browser.clearSearches(getContentResolver());
	}

	public void clearWebFormData() {
		Log.e("clearFormData", "clearFormData");
		WebViewDatabase.getInstance(this).clearFormData();
	}

	public void clearWebPasswords() {
		Log.e("clearPasswords", "clearPasswords");
		WebViewDatabase db = WebViewDatabase.getInstance(this);
		// Two separate stores are wiped: logins saved from web forms and credentials saved for
		// HTTP authentication.
		db.clearUsernamePassword();
		db.clearHttpAuthUsernamePassword();
	}

	@Override
	public void onClick(View v) {

		// Dispatches on the clicked view's id. The button starts the worker. Each checkbox branch
		// writes only its own key, so one click never changes another box's stored state.
		if (v.getId() == R.id.clearButton) {
			showProgressDialog();
			worker.start();
		} else if (v.getId() == R.id.clear_call_log_checkBox) {
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("calllogCheckBox", callLogCheckBox.isChecked());
			// commit writes synchronously, so the value is stored before the next onResume reads
			// it.
			editor.commit();
		} else if (v.getId() == R.id.clear_cookies_checkbox) {
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("cookiesCheckBox", cookiesCheckBox.isChecked());
			editor.commit();

		} else if (v.getId() == R.id.clear_sms_checkBox) {
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("smsCheckBox", smsCheckBox.isChecked());
			editor.commit();
		} else if (v.getId() == R.id.clear_formdata_checkbox) {
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("formdataCheckBox", formDataCheckBox.isChecked());
			editor.commit();
		} else if (v.getId() == R.id.clear_history_checkbox) {
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("historyCheckBox", historyCheckBox.isChecked());
			editor.commit();
		} else if (v.getId() == R.id.clear_password_checkbox) {
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = preferences.edit();
			// The key must be spelled exactly as it is read in onResume. A mismatch would bring
			// this box back to its default on every resume.
			editor.putBoolean("passwrodCheckBox", passwordCheckBox.isChecked());
			editor.commit();
		} else if (v.getId() == R.id.clear_search_checkbox) {
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("searchCheckBox", searchCheckBox.isChecked());
			editor.commit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cleanupcommon);
		// Every checkbox and the button share this activity as their listener, so all clicks go
		// through onClick.
		callLogCheckBox = (CheckBox) findViewById(R.id.clear_call_log_checkBox);
		callLogCheckBox.setOnClickListener(this);
		smsCheckBox = (CheckBox) findViewById(R.id.clear_sms_checkBox);
		smsCheckBox.setOnClickListener(this);
		cookiesCheckBox = (CheckBox) findViewById(R.id.clear_cookies_checkbox);
		cookiesCheckBox.setOnClickListener(this);
		formDataCheckBox = (CheckBox) findViewById(R.id.clear_formdata_checkbox);
		formDataCheckBox.setOnClickListener(this);
		
		passwordCheckBox = (CheckBox) findViewById(R.id.clear_password_checkbox);
		passwordCheckBox.setOnClickListener(this);
		historyCheckBox = (CheckBox) findViewById(R.id.clear_history_checkbox);
		historyCheckBox.setOnClickListener(this);
		searchCheckBox = (CheckBox) findViewById(R.id.clear_search_checkbox);
		searchCheckBox.setOnClickListener(this);
		clearButton = (Button) findViewById(R.id.clearButton);
		clearButton.setOnClickListener(this);
		// A single worker is created for each activity instance. onClick starts whatever object
		// the field holds at that moment.
		worker = new CleanUpThread(this);
		//create sync manager
		CookieSyncManager.createInstance(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Defaults apply only until a box has been clicked once. Cookies start unchecked and the
		// other six start checked. Reading here rather than in onCreate refreshes the boxes every
		// time the screen returns.
		callLogCheckBox.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("calllogCheckBox", true));
		cookiesCheckBox.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("cookiesCheckBox", false));
		smsCheckBox.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("smsCheckBox", true));
		formDataCheckBox.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("formdataCheckBox", true));
		historyCheckBox.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("historyCheckBox", true));
		passwordCheckBox.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("passwrodCheckBox", true));
		searchCheckBox.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("searchCheckBox", true));
	}
}
