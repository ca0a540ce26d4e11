/*
 * Runs file-manager actions on this Handler's thread, chosen by each message's what code: footer
 * toggling, progress-dialog text and dismissal, an su request, deletion, and copy, move and rename
 * of the selected items. Deletion works on the files directly, while copy, move and rename send
 * quoted commands to the app's shell, each ending in a carriage return. Selection, current path,
 * paste mode and the chmod suppression flag live on FileSystemActivity and are read and changed
 * through its static accessors.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.raltador.box.R;
import com.raltador.box.manager.FileSystemActivity;

public class FileSystemHandler extends Handler {
    final FileSystemActivity activity;

    public FileSystemHandler(FileSystemActivity activity) {
        this.activity = activity;
    }


    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        // Codes 1, 2, 10 and 11 drive the UI and shell; 4, 5, 6 and 7 act on files; any other code
        // is ignored.
        switch (msg.what) {
            case 1:
                FileSystemActivity.toggleMenuFooter(activity);
                break;
            case 2:
                // Code 2 carries the new dialog text in msg.obj, and it is applied only while a
                // progress dialog exists.
                String message = (String) msg.obj;
                if (FileSystemActivity.getProgressDialog(activity) != null) {
                    FileSystemActivity.getProgressDialog(activity).setMessage(message);
                }
                break;
            case 10:
                if (FileSystemActivity.getProgressDialog(activity) != null) {
                    FileSystemActivity.getProgressDialog(activity).dismiss();
                }
                break;
            case 11:
                // Sends su to the app's shell; no reply is awaited here.
                FileSystemActivity.getApp(activity).getShell().sendCommand("su\r");
                break;
            case 4:
                // delete the selected files
                for (FileItem f : FileSystemActivity.getFileAdapter(activity).getFiles()) {
                    // Only selected entries backed by a file are removed; directories are removed
                    // with their contents, plain files with File.delete.
                    if (f != null && f.getFile() != null && f.isSelected()) {
                        FileSystemActivity.getProgressDialog(activity).setMessage(activity.getString(R.string.delete) + ":" + f.getFile().getPath());
                        if (f.getFile().isDirectory()) {
                            FileUtils.deleteRecursively(f.getFile());
                        } else {
                            f.getFile().delete();
                        }
                    }
                }

                // Every file action ends like this: the activity's pending runnable is queued on
                // its handler to run 1000 ms later, not called directly.
                FileSystemActivity.getHandler(activity).postDelayed(FileSystemActivity.getPendingRunnable(activity), 1000L);

                break;
            case 5:
                // move: copy the selected items into the current path, then delete the originals
                FileSystemActivity.hidePasteFooter(activity);
                for (FileItem f : FileSystemActivity.getSelectedItems(activity)) {
                    FileSystemActivity.setChmodSuppressed(activity, true);
                    // An item whose path equals the current path, ignoring case, is skipped, so a
                    // folder is not copied into itself.
                    if (f.getFile().getPath().equalsIgnoreCase(FileSystemActivity.getCurrentPath(activity))) continue;
                    if (f.getFile().isDirectory()) {
                        String dest = FileSystemActivity.getCurrentPath(activity);
                        // Builds the destination prefix: current path "/sdcard" gives "/sdcard/",
                        // so a folder "notes" is created as "/sdcard/notes"; an empty current path
                        // leaves the bare name.
                        if (!"".equals(dest)) dest = dest + "/";
                        FileSystemActivity.getApp(activity).getShell().sendCommand("mkdir " + shellQuote(dest + f.getFile().getName()) + "\r");
                        String target = dest + f.getFile().getName();
                        //try to copy source files to target files.
                        FileSystemActivity.copyDirectoryTree(activity, f.getFile(), target);
                    } else {

                        String dest = FileSystemActivity.getCurrentPath(activity);
                        if (!"".equals(dest)) dest = dest + "/";
                        // Files are copied by redirecting cat output into the new path, e.g. cat
                        // '/a/x.txt' > '/sdcard/x.txt'.
                        FileSystemActivity.getApp(activity).getShell().sendCommand("cat " + shellQuote(f.getFile().getPath()) + " > " + shellQuote(dest + f.getFile().getName()) + "\r");
                    }
                }
                String parent = FileSystemActivity.getCurrentPath(activity);
                if (!"".equals(parent)) parent = parent + "/";
                // Delete the originals through the same shell, which runs this only after the
                // copy commands queued above.
                for (FileItem f : FileSystemActivity.getSelectedItems(activity)) {
                    if (f.getFile().getPath().equalsIgnoreCase(FileSystemActivity.getCurrentPath(activity))) continue;

                    // An original that already sits in the current folder is not removed: with
                    // current path "/sdcard", "/sdcard/a.txt" equals parent + name, so no rm is
                    // sent for it.
                    if (f != null && f.getFile() != null && !f.getFile().getPath().equals(parent + f.getFile().getName())) {
                        FileSystemActivity.getApp(activity).getShell().sendCommand("rm -r " + shellQuote(f.getFile().getPath()) + "\r");
                    }
                }

                FileSystemActivity.getHandler(activity).postDelayed(FileSystemActivity.getPendingRunnable(activity), 1000L);
                // Paste mode is reset and the selection emptied right after the commands are sent;
                // the delayed runnable runs after this clear.
                FileSystemActivity.setPasteMode(activity, 0);
                FileSystemActivity.getSelectedItems(activity).clear();
                break;
            case 6:

                Bundle bundle = msg.getData();
                // Code 6 reads the new name from the bundle key "RENAME" and moves each selected
                // item to it under the current path with mv.
                String newName = bundle.getString("RENAME");
                for (FileItem f : FileSystemActivity.getSelectedItems(activity)) {
                    if ("/".startsWith(newName)) {
                        FileSystemActivity.getApp(activity).getShell().sendCommand("mv " + shellQuote(f.getFile().getPath()) + " " + shellQuote(FileSystemActivity.getCurrentPath(activity) + newName) + "\r");
                    } else {
                        FileSystemActivity.getApp(activity).getShell().sendCommand("mv " + shellQuote(f.getFile().getPath()) + " " + shellQuote(FileSystemActivity.getCurrentPath(activity) + "/" + newName) + "\r");
                    }
                }

                FileSystemActivity.getHandler(activity).postDelayed(FileSystemActivity.getPendingRunnable(activity), 1000L);
                break;
            case 7:
                // copy the selected items into the current path
                FileSystemActivity.hidePasteFooter(activity);
                // Code 7 repeats the copy loop of code 5 without the rm pass, so the originals
                // stay in place.
                for (FileItem f : FileSystemActivity.getSelectedItems(activity)) {
                    FileSystemActivity.setChmodSuppressed(activity, true);
                    if (f.getFile().getPath().equalsIgnoreCase(FileSystemActivity.getCurrentPath(activity))) continue;
                    if (f.getFile().isDirectory()) {
                        String dest = FileSystemActivity.getCurrentPath(activity);
                        if (!"".equals(dest)) dest = dest + "/";
                        FileSystemActivity.getApp(activity).getShell().sendCommand("mkdir " + shellQuote(dest + f.getFile().getName()) + "\r");
                        String target = dest + f.getFile().getName();
                        //try to copy source files to target files.
                        FileSystemActivity.copyDirectoryTree(activity, f.getFile(), target);
                    } else {

                        String dest = FileSystemActivity.getCurrentPath(activity);
                        if (!"".equals(dest)) dest = dest + "/";
                        FileSystemActivity.getApp(activity).getShell().sendCommand("cat " + shellQuote(f.getFile().getPath()) + " > " + shellQuote(dest + f.getFile().getName()) + "\r");
                    }
                }
                FileSystemActivity.getHandler(activity).postDelayed(FileSystemActivity.getPendingRunnable(activity), 1000L);
                FileSystemActivity.setPasteMode(activity, 0);
                FileSystemActivity.getSelectedItems(activity).clear();
                break;
            default:
                break;
        }

    }

    /**
     * Wraps s in single quotes and turns each embedded quote into '\'' (close, escaped quote,
     * reopen): it's becomes 'it'\''s', so spaces and quotes stay inside one shell argument.
     */
    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }

}
