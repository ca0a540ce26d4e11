package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltador.box.filesystem.SearchFilesResultActivity;
import com.raltador.box.manager.FileSystemActivity;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final SearchFilesResultHandler owner;

    SearchResultClickListener(SearchFilesResultHandler searchfilesresulthandler) {
	owner = searchfilesresulthandler;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
	FileItem fileitem = (FileItem) SearchFilesResultActivity.getAdapter(owner.activity).getItem(i);
	if (fileitem == null) {
	    return;
	}

	// Directories open themselves and files open their folder; both return result code 2 with
	// PATH.
	if (fileitem.getFile().isDirectory()) {
	    Intent intent = new Intent();
	    Bundle bundle = new Bundle();
	    bundle.putString("PATH", fileitem.getFile().getPath());
	    intent.putExtras(bundle);
	    intent.setClass(owner.activity.getBaseContext(),
		    FileSystemActivity.class);
	    owner.activity.setResult(2, intent);
	    owner.activity.finish();
	} else {
	    String s = fileitem.getFile().getPath();
	    int j = s.lastIndexOf("/");
	    String s1 = "";
	    // Example: /sdcard/a.txt gives /sdcard, while a file directly under / gives an empty PATH.
	    if (j > 0) {
		s1 = s.substring(0, j);
	    }
	    Intent intent1 = new Intent();
	    Bundle bundle1 = new Bundle();
	    bundle1.putString("PATH", s1);
	    intent1.putExtras(bundle1);
	    intent1.setClass(owner.activity.getBaseContext(),
		    FileSystemActivity.class);
	    owner.activity.setResult(2, intent1);
	    owner.activity.finish();
	}
    }
}
