package unnamed;

import android.view.View;

// Event handler for toggling check box
// in the list view.
class CheckBoxClickListener implements View.OnClickListener
{
	final FileViewHolder binding;
	final FileItem target;
	final FileBrowserAdapter owner;
	
	CheckBoxClickListener(final FileBrowserAdapter owner, final FileItem target, final FileViewHolder binding)
	{
		this.owner = owner;
	    this.target = target;	
	    this.binding = binding;
	}
	public void onClick(View v)
	{
		// This reads the box after the click, so the item gets the toggled state.
		this.target.setSelected(this.binding.checkBox.isChecked());
	}
}
