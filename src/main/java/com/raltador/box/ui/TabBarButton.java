/*
 * A radio button for the tab bar whose button graphic is a state list built from an on drawable
 * and an off drawable. Each setState overload builds that pair differently, either by loading two
 * drawable resources or by wrapping one resource in two RadioStateDrawable instances with
 * different values, and then passes both to setStateImageDrawables.
 */
package com.raltador.box.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.raltador.box.R;

public class TabBarButton
  extends RadioButton
{
  /**
   * Kept so setState can build RadioStateDrawable instances.
   */
  Context context;
  
  public TabBarButton(Context context)
  {
    super(context);
    this.context = context;
  }
  
  public TabBarButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
  }
  
  /**
   * Under these entries the on image shows while the button is pressed, or while it is checked and
   * its window has focus; otherwise the off image shows.
   */
  private void setStateImageDrawables(Drawable on_image, Drawable off_image)
  {
    StateListDrawable drawable = new StateListDrawable();
    Drawable topbarhighlight = getResources().getDrawable(R.drawable.topbarhighlight);
    // A negative value means the state is absent. The first matching entry wins, so order
    // matters: a checked tab shows the off image while its window lacks focus.
    drawable.addState(new int[] { android.R.attr.state_checked, -android.R.attr.state_window_focused }, off_image);
    
    drawable.addState(new int[] { -android.R.attr.state_checked, -android.R.attr.state_window_focused }, off_image);
    
    drawable.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_pressed }, on_image);
    
    drawable.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_pressed }, on_image);
    
    drawable.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused }, on_image);
    
    drawable.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, off_image);
    
    drawable.addState(new int[] { android.R.attr.state_checked }, on_image);
    
    drawable.addState(new int[] { -android.R.attr.state_checked }, off_image);
    
    drawable.addState(new int[0], topbarhighlight);
    

    setButtonDrawable(drawable);
  }
  
  public void setState(String tag, int resource)
  {
    // One resource and tag become both images; the off image gets 0 and the on image 3, the same
    // values as ScrollableTabActivity's default shades.
    Drawable off_image = new RadioStateDrawable(this.context, resource, tag, false, 0);
    Drawable on_image = new RadioStateDrawable(this.context, resource, tag, true, 3);
    
    setStateImageDrawables(on_image, off_image);
  }
  
  public void setState(String tag, int on_resource, int off_resource)
  {
    Resources resources = getResources();
    // The tag is not used here; both images come straight from resources.
    Drawable off_image = resources.getDrawable(off_resource);
    Drawable on_image = resources.getDrawable(on_resource);
    
    setStateImageDrawables(on_image, off_image);
  }
  
  /**
   * The two ints go to RadioStateDrawable for the off image and the on image respectively.
   */
  public void setState(String tag, int resource, int alpha, int alphaFocused)
  {
    Drawable off_image = new RadioStateDrawable(this.context, resource, tag, false, alpha);
    Drawable on_image = new RadioStateDrawable(this.context, resource, tag, true, alphaFocused);
    
    setStateImageDrawables(on_image, off_image);
  }
}
