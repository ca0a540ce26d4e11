/*
 * Handler that, on message 1, rebuilds the search results of SearchFilesResultActivity from the
 * SEARCHLIST string array extra of the activity's intent. Each trimmed path becomes a FileItem
 * with a folder or file icon. The list is sorted when a sort order is set, and then the adapter,
 * list view, fast scroll and click listener are set up. Other message codes do nothing.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.raltador.box.R;
import com.raltador.box.filesystem.SearchFilesResultActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SearchFilesResultHandler extends Handler {
	final SearchFilesResultActivity activity;
	
	public SearchFilesResultHandler(SearchFilesResultActivity activity)
	{
		this.activity = activity;
	}
	
	 public void handleMessage(Message msg) {
         switch (msg.what) {
	         case 1:
	        	 
	        	 Intent intent = activity.getIntent();
	        	 // Old items are cleared first, so with a null intent the list ends up empty and
	        	 // the views are left untouched.
	        	 SearchFilesResultActivity.getItems(this.activity).clear();
	        	 if (intent != null)
	        	 {
	        		 SearchFilesResultActivity.setResults(activity, intent.getStringArrayListExtra("SEARCHLIST"));
	        		 if (SearchFilesResultActivity.getResults(activity) != null)
	        		 {
	        			 ArrayList results = SearchFilesResultActivity.getResults(activity); FileItem fileItem;
	        			 int filesCount = results.size();
	        			 
	        			 for (int j = 0; j < filesCount; j++)
	        			 {
	        				 String fileName = (String)results.get(j);
	        				 // Trimming drops surrounding whitespace, so " /a/b " becomes "/a/b"
	        				 // before the File is built and the directory test runs.
	        				 fileName = fileName.trim();
	        				 File file = new File(fileName);
	        				 if (file.isDirectory())
	        				 {
	        					 fileItem = new FileItem(file, fileName, R.drawable.folder);
	        				 }
	        				 else
	        					 fileItem = new FileItem(file, fileName, R.drawable.file);
	        				 SearchFilesResultActivity.getItems(activity).add(fileItem);
	        			 }
	        		 }
	        		 
	        		 // Sort order 0, the default in AppSettings, keeps the results in the order
	        		 // they arrived; any other value is handed to FileComparator.
	        		 if (AppSettings.sortOrder != 0) {
                         FileComparator comp = new FileComparator(AppSettings.sortOrder);
                         Collections.sort(SearchFilesResultActivity.getItems(activity), comp);
                 }
	        		 
		        		 SearchFilesResultActivity.getAdapter(activity).setFiles(SearchFilesResultActivity.getItems(activity));
         	             SearchFilesResultActivity.getListView(activity).setAdapter(SearchFilesResultActivity.getAdapter(activity));
         	             SearchFilesResultActivity.getListView(activity).setFastScrollEnabled(true);
         	             SearchFilesResultActivity.getListView(activity).setOnItemClickListener(new SearchResultClickListener(this));
	        	 }
	             break;
	         default:
	             break;
         }
	 }
}
