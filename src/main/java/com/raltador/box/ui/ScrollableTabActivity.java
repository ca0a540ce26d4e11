/*
 * Hosts a row of radio-button tabs across the top and shows each tab's child activity window
 * beneath them, through the ActivityGroup's local activity manager. Subclasses call addTab to
 * queue a title, an intent and an int array of image and shade values into three lists that share
 * one index, then call start. start builds one TabBarButton per entry, gives it the entry's index
 * as its view id, and selects tab 0. Because button ids equal list indexes, the checked id serves
 * as the list position in onCheckedChanged, getCurrentTab and refresh. Choosing a tab starts the
 * child activity keyed by its title and puts that window's decor view into the content layout.
 */
package com.raltador.box.ui;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.raltador.box.R;

import java.util.ArrayList;
import java.util.List;

public class ScrollableTabActivity
extends ActivityGroup
implements RadioGroup.OnCheckedChangeListener
{
  private LocalActivityManager activityManager;
  private LinearLayout contentViewLayout;
  private LinearLayout.LayoutParams contentViewLayoutParams;
  private int defaultOffShade;
  private int defaultOnShade;
  /**
   * Parallel lists: the entries at index i in intentList, titleList and states all describe tab i,
   * and every addTab appends to all three so they keep the same length.
   */
  private List intentList;
  private List states;
  private List titleList;
  private RadioGroup.LayoutParams topLayoutParams;
  private RadioGroup topRadioGroup;
  private int width = 0;
  
  /**
   * Stores a three-value state, which start hands to the button's four-argument setState. Like
   * every addTab, it needs the lists that onCreate creates and must come before start.
   */
  protected void addTab(String title, int offState, int offFocusedState, int on_state, Intent intent)
  {
    int[] state = { offState, offFocusedState, on_state };
    this.states.add(state);
    this.intentList.add(intent);
    this.titleList.add(title);
  }
  
  /**
   * Two-value form; start routes a two-element array to the button's three-argument setState,
   * which loads both values as drawable resources.
   */
  protected void addTab(String title, int offState, int onState, Intent intent)
  {
    int[] state = { offState, onState };
    this.states.add(state);
    this.intentList.add(intent);
    this.titleList.add(title);
  }
  
  /**
   * Fills the second and third values from the default shades, so with the defaults set in
   * onCreate an image resource R is stored as {R, 0, 3}.
   */
  protected void addTab(String title, int offImage, Intent intent)
  {
    int[] state = { offImage, this.defaultOffShade, this.defaultOnShade };
    this.states.add(state);
    this.intentList.add(intent);
    this.titleList.add(title);
  }
  
  public int getCurrentTab()
  {
    // start sets each button's id to its list index, so this is also the index of the selected
    // tab; with nothing checked, RadioGroup returns -1.
    return this.topRadioGroup.getCheckedRadioButtonId();
  }
  
  public void onCheckedChanged(RadioGroup group, int radioButton)
  {
	  // The checked id equals the tab's list index, as set in start, so it indexes titleList and
	  // intentList directly.
	  startGroupActivity((String)this.titleList.get(radioButton), (Intent)this.intentList.get(radioButton));
  }
  
  public void onCreate(Bundle icicle)
  {
    super.onCreate(icicle);
    // Window features may only be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.scrolltab);
    this.activityManager = getLocalActivityManager();
    // Each tab's window fills the content area.
    this.contentViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    this.contentViewLayout = ((LinearLayout)findViewById(R.id.contentViewLayout));
    this.topRadioGroup = ((RadioGroup)findViewById(R.id.topMenu));
    
    this.topRadioGroup.setOnCheckedChangeListener(this);
    this.intentList = new ArrayList();
    this.titleList = new ArrayList();
    this.states = new ArrayList();
    
    this.defaultOffShade = 0;
    this.defaultOnShade = 3;
    this.width = 64;
    // Every tab button is a fixed 64 pixels wide and wraps its content height.
    this.topLayoutParams = new RadioGroup.LayoutParams(this.width, RadioGroup.LayoutParams.WRAP_CONTENT);
  }
  
  protected void onResume()
  {
    super.onResume();
    // Fetched again each time the group returns to the foreground.
    this.activityManager = getLocalActivityManager();
  }
  
  public void refresh()
  {
    this.contentViewLayout.removeAllViews();
    // The title is the id under which the local activity manager keys this child activity.
    Window window = this.activityManager.startActivity((String)this.titleList.get(getCurrentTab()), (Intent)this.intentList.get(getCurrentTab()));
    View decorView = window.getDecorView();
    this.contentViewLayout.addView(decorView, this.contentViewLayoutParams);
  }
  
  public void setCurrentTab(int button)
  {
    this.topRadioGroup.check(button);
    // Marks the button as checked, then shows that tab's window using the same value as the list
    // index.
    startGroupActivity((String)this.titleList.get(button), (Intent)this.intentList.get(button));
  }
  
  public void setFullscreen()
  {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }
  
  public void start()
  {
    // Clearing old buttons lets start be called again after more addTab calls without duplicating
    // tabs.
    this.topRadioGroup.removeAllViews();
    for (int cnt = 0; cnt < this.intentList.size(); cnt++)
    {
      TabBarButton button = new TabBarButton(this);
      

      int[] state = (int[])this.states.get(cnt);
      // The array length picks the setState overload; the addTab methods only produce lengths two
      // and three.
      if (state.length == 1)
      {
        button.setState((String)this.titleList.get(cnt), state[0]);
      }
      else if (state.length == 2) {
        button.setState((String)this.titleList.get(cnt), state[0], state[1]);
      }
      else if (state.length == 3) {
        button.setState((String)this.titleList.get(cnt), state[0], state[1], state[2]);
      }
      // Id equals list index, which onCheckedChanged, getCurrentTab and refresh depend on.
      button.setId(cnt);
      button.setGravity(Gravity.CENTER);
      // Inserted at position cnt with the shared 64-pixel layout params.
      this.topRadioGroup.addView(button, cnt, this.topLayoutParams);
    }
    // Shows the first tab once every button exists; with no tabs added, the list lookup inside
    // setCurrentTab throws IndexOutOfBoundsException.
    setCurrentTab(0);
  }
  
  public void startGroupActivity(String tag, Intent intent)
  {
    // Does nothing if the intent or tag is null, the tag is empty, or onCreate has not yet set the
    // layout and manager.
    if ((intent != null) && (tag != null) && (!"".equals(tag)) && (this.contentViewLayout != null) && (this.activityManager != null))
    {
      // Only one child window is shown at a time.
      this.contentViewLayout.removeAllViews();
      Window window = getLocalActivityManager().startActivity(tag, intent);
      View decorView = window.getDecorView();
      if (decorView != null) {
        this.contentViewLayout.addView(decorView, this.contentViewLayoutParams);
      }
    }
  }
}
