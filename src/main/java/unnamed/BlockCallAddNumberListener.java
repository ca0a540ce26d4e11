/*
 * Dialog button handler that reads the typed phone number and passes it to
 * BlockCallListActivity.insertNumber, or shows a toast when the field is empty.
 */
package unnamed;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.raltador.box.R;
import com.raltador.box.gui.call.BlockCallListActivity;

public class BlockCallAddNumberListener implements DialogInterface.OnClickListener {
	final BlockCallListActivity activity;
	final EditText text;
	
	public BlockCallAddNumberListener(BlockCallListActivity activity, EditText addNumberText) {
		this.activity = activity;
		this.text = addNumberText;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		String telNumber = text.getText().toString();
		
		if(!"".equals(telNumber)&&telNumber!=null) {
			String num = text.getText().toString();
			// Logs the number at error level under the tag "num" before it is inserted.
			Log.e("num","num="+num);
			BlockCallListActivity.insertNumber(activity, num);
		}else
			Toast.makeText(activity.getBaseContext(), R.string.Phone_number_is_not_null,Toast.LENGTH_SHORT).show();
	}
}
