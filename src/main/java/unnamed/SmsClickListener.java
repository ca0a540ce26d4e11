package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.raltador.box.gui.cleanup.ClearMessagesActivity;

public class SmsClickListener implements DialogInterface.OnClickListener {
    final ClearMessagesActivity activity;
    final String number;

    public SmsClickListener(ClearMessagesActivity activity, String number) {
        this.activity = activity;
        this.number = number;
    }

    /**
     * Opens a SENDTO compose screen addressed through an smsto URI, with request code 1. A null
     * number does nothing.
     */
    public void onClick(DialogInterface dialog, int which) {
        if (this.number != null) {
            Uri uri = Uri.parse("smsto://" + this.number);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            this.activity.startActivityForResult(intent, 1);
        }
    }
}
