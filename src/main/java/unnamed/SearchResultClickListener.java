/*
 * Handles a tap on a search result by returning a location to the caller. It builds an Intent with
 * a PATH extra aimed at FileSystemActivity, sets result code 2 and finishes the results activity.
 * A directory is returned as itself; a file is returned as its containing folder.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltador.box.filesystem.SearchFilesResultActivity;
import com.raltador.box.manager.FileSystemActivity;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final SearchFilesResultHandler owner;

    SearchResultClickListener(SearchFilesResultHandler owner) {
	this.owner = owner;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
	FileItem fileItem = (FileItem) SearchFilesResultActivity.getAdapter(owner.activity).getItem(position);
	// A null item ends the click without setting a result.
	if (fileItem == null) {
	    return;
	}

	if (fileItem.getFile().isDirectory()) {
	    Intent intent = new Intent();
	    Bundle bundle = new Bundle();
	    bundle.putString("PATH", fileItem.getFile().getPath());
	    intent.putExtras(bundle);
	    intent.setClass(owner.activity.getBaseContext(),
		    FileSystemActivity.class);
	    owner.activity.setResult(2, intent);
	    owner.activity.finish();
	} else {
	    String path = fileItem.getFile().getPath();
	    // For example, /sdcard/a/b.txt gives /sdcard/a. A path whose only slash is at index 0,
	    // such as /b.txt, or one with no slash at all, gives an empty folder.
	    int slash = path.lastIndexOf("/");
	    String folder = "";
	    if (slash > 0) {
		folder = path.substring(0, slash);
	    }
	    Intent intent = new Intent();
	    Bundle bundle = new Bundle();
	    bundle.putString("PATH", folder);
	    intent.putExtras(bundle);
	    intent.setClass(owner.activity.getBaseContext(),
		    FileSystemActivity.class);
	    owner.activity.setResult(2, intent);
	    owner.activity.finish();
	}
    }
}
