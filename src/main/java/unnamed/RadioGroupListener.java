/*
 * Keeps exactly one of the search dialog's two radio buttons, root or directory, checked to match
 * the id the group reports; any other id leaves both as they are.
 */
package unnamed;

import android.widget.RadioGroup;

class RadioGroupListener implements RadioGroup.OnCheckedChangeListener
{
	final SearchDialog dialog;
	
	RadioGroupListener(SearchDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		if(checkedId == this.dialog.rootRadio.getId())
		{
			this.dialog.rootRadio.setChecked(true);					
			this.dialog.dirRadio.setChecked(false);
		}
		else if(checkedId == this.dialog.dirRadio.getId())
		{
			this.dialog.rootRadio.setChecked(false);					
			this.dialog.dirRadio.setChecked(true);
		}
	}
}
