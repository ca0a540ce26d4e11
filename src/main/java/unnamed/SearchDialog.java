/*
 * Alert dialog for typing a search keyword and picking one of two search scopes with radio
 * buttons. The constructor inflates the layout and wires the search button to a
 * KeywordDialogListener and the radio group to a RadioGroupListener, each given this dialog. It
 * also adds a cancel button with no listener. The callback from setListener and the radio buttons
 * sit in fields that code in this package can reach.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.raltador.box.R;

public class SearchDialog extends AlertDialog {
	InputMethodManager inputMethods = null;
	EditText searchInput;
	public RadioGroup directionGroup;
	public RadioButton rootRadio;
	public RadioButton dirRadio;
	StatusCallback listener;

	public void setListener(StatusCallback listener) {
		this.listener = listener;
	}

	public SearchDialog(Context context) {
		super(context);
		inputMethods = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		LayoutInflater inflater = this.getLayoutInflater();
		View contentView = inflater.inflate(R.layout.search_dialog, null);
		// The view lookups must finish before the listeners are attached below, since those
		// listeners receive this dialog with its fields already filled.
		directionGroup = (RadioGroup) contentView
				.findViewById(R.id.dirRadioGroup);
		rootRadio = (RadioButton) contentView.findViewById(R.id.rootradio);
		dirRadio = (RadioButton) contentView.findViewById(R.id.dirradio);
		searchInput = (EditText) contentView.findViewById(R.id.searchInput);
		setButton(context.getText(R.string.search),
				new KeywordDialogListener(this));

		directionGroup.setOnCheckedChangeListener(new RadioGroupListener(this));

		// With a null listener, the negative button only dismisses the dialog.
		setButton2(context.getText(R.string.cancel),
				(DialogInterface.OnClickListener) null);

		this.setTitle(R.string.search_for);
		this.setView(contentView);
	}
}
