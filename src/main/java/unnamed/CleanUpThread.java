/*
 * Background thread that checks the activity's cleanup checkboxes in turn and runs the matching
 * clear step for each ticked one: call log, SMS, cookies, form data, browser history, passwords
 * and search history. After those checks it sends message 1 to the activity's handler.
 */
package unnamed;

import android.os.Looper;

import com.raltador.box.gui.cleanup.CleanUpCommonActivity;

public class CleanUpThread extends Thread {
	final CleanUpCommonActivity activity;
	public CleanUpThread(CleanUpCommonActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Preparing a Looper lets code run on this thread that needs one, such as creating a
		// Handler or Toast, work here.
		Looper.prepare(); // 初始化Looper
		if (CleanUpCommonActivity.getCallLogCheckBox(activity).isChecked()) {
			CleanUpCommonActivity.invokeClearCallLog(activity);
		}
		if (CleanUpCommonActivity.getSmsCheckBox(activity).isChecked()) {
			CleanUpCommonActivity.invokeClearSms(activity);
		}
		if (CleanUpCommonActivity.getCookiesCheckBox(activity).isChecked()) {
			CleanUpCommonActivity.invokeClearCookies(activity);
		}
		if (CleanUpCommonActivity.getFormDataCheckBox(activity).isChecked()) {
			activity.clearWebFormData();
		}
		if (CleanUpCommonActivity.getHistoryCheckBox(activity).isChecked()) {
			activity.clearBrowserHistory();
		}
		if (CleanUpCommonActivity.getPasswordCheckBox(activity).isChecked()) {
			activity.clearWebPasswords();
		}
		if (CleanUpCommonActivity.getSearchCheckBox(activity).isChecked()) {
			activity.clearSearchHistory();
		}
		
		HandlerMessages.sendEmptyMessage(CleanUpCommonActivity.getHandler(activity), 1);
	}



}
