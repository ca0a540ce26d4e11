/*
 * Shows the results of a file search in a list. onCreate builds the list view, a file-browser
 * adapter and an empty item list, then posts message 1 to a SearchFilesResultHandler bound to this
 * activity. The static getters and setter give that handler, or any other caller, access to the
 * private list, adapter, items and results. onCreate itself neither fills the items nor attaches
 * the adapter.
 */
package com.raltador.box.filesystem;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.raltador.box.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.FileBrowserAdapter;
import unnamed.HandlerMessages;
import unnamed.SearchFilesResultHandler;

public class SearchFilesResultActivity extends Activity
{
  private ArrayList results;
  private FileBrowserAdapter adapter;
  private ListView listView;
  private List items;
  /**
   * Created with the instance, so it already exists when onCreate posts to it.
   */
  private Handler handler = new SearchFilesResultHandler(this);

  public static ArrayList setResults(SearchFilesResultActivity activity, ArrayList results)
  {
    // Stores the list and returns the same reference, as a Java assignment expression yields the
    // assigned value.
    return activity.results = results;
  }

  public static List getItems(SearchFilesResultActivity activity) {
    return activity.items;
  }

  public static ArrayList getResults(SearchFilesResultActivity activity) {
    return activity.results;
  }

  public static FileBrowserAdapter getAdapter(SearchFilesResultActivity activity) {
    return activity.adapter;
  }

  public static ListView getListView(SearchFilesResultActivity activity) {
    return activity.listView;
  }

  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);

    setTitle(R.string.search_result);
    setContentView(R.layout.application);
    this.listView = ((ListView)findViewById(R.id.appList));
    this.adapter = new FileBrowserAdapter(this);
    this.items = new ArrayList();
    // Sent last, after the view, adapter and item list exist, so whatever the message starts can
    // already reach them through the static getters.
    HandlerMessages.sendEmptyMessage(this.handler, 1);
  }
}
