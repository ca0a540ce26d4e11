/*
 * Dialog button handler that reads the number typed into the given field and, when it is
 * non-empty, hands it to the filter list activity to add; an empty field only shows a short toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.raltador.box.R;
import com.raltador.box.gui.sms.FilterMSListActivity;

public class AddFilterNumberListener implements
		DialogInterface.OnClickListener {
	final FilterMSListActivity activity;
	final EditText input;
	public AddFilterNumberListener(FilterMSListActivity activity, EditText input){
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String num = input.getText().toString();
		if ("".equals(num) || num == null) {
			Toast.makeText(activity.getBaseContext(),
					R.string.Phone_number_is_not_null,
					Toast.LENGTH_SHORT).show();
		} else {
			String number = input.getText().toString();

			Log.e("num", "num=" + number);
			// Whitespace-only input is not treated as empty here, so it is passed on as typed.
			FilterMSListActivity.addNumberFor(activity, number);
		}
	}

}
