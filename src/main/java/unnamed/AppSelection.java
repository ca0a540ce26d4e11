package unnamed;

import android.content.pm.ApplicationInfo;

// Represents the selection state and app info 
// for an application.
public class AppSelection
{
	/**
	 * A new instance starts unselected, with a null appInfo until setAppInfo is called.
	 */
	private boolean selected;
	public boolean isSelected() 
	{
		return selected;
	}
	public ApplicationInfo getAppInfo() 
	{
		return appInfo;
	}
	public void setAppInfo(ApplicationInfo appInfo) 
	{
		this.appInfo = appInfo;
	}
	private ApplicationInfo appInfo;
	public void setSelected(boolean selected) 
	{
		this.selected = selected;
	}
	    
}
