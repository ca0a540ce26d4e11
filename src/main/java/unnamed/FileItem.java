/*
 * Holds one entry of a file list: the File, a display name, an icon resource id and a selection
 * flag that starts false. Only the selection flag can change after construction. It declares
 * Parcelable.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A file entry with a display name, an icon and a selection flag. It always starts unselected.
 */
public class FileItem implements Parcelable {

    /**
     * The empty default is always replaced by the constructor argument, which may be null.
     */
    private String name = "";
    private File file;
    private int iconResId;
    private boolean selected;

    public FileItem(File file, String name, int iconResId) {
        this.file = file;
        this.name = name;
        this.iconResId = iconResId;
        this.selected = false;
    }

    public File getFile() {
        return file;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {

    }

}
