/*
 * Handles the search dialog's button: a keyword that is blank after trimming only produces a short
 * toast; otherwise the soft keyboard is hidden and, if a listener is set, it gets whether the root
 * option is checked and the trimmed keyword.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.raltador.box.R;

class KeywordDialogListener implements DialogInterface.OnClickListener
{
	final SearchDialog dialog;
	
	KeywordDialogListener(SearchDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public void onClick(DialogInterface dialogInterface, int which)
	{
		CharSequence keyword = this.dialog.searchInput.getText();
		String sKeyword = keyword.toString().trim();
		if(sKeyword == null || "".equals(sKeyword))
		{
			Toast.makeText(this.dialog.getContext(),  R.string.the_keyword_is_null, Toast.LENGTH_SHORT).show();
		}
	    else
		{
			this.dialog.inputMethods.hideSoftInputFromWindow(this.dialog.searchInput.getWindowToken(), 0);
			if(this.dialog.listener != null)
			{
				this.dialog.listener.onStatus(this.dialog.rootRadio.isChecked(), sKeyword.trim());
			}
		}
	}
}
