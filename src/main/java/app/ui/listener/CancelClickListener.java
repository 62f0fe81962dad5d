/*
 * Dialog button handler that only dismisses the dialog; the activity passed to the constructor is
 * not kept.
 */
package app.ui.listener;

import android.content.DialogInterface;

import com.lantatia.videostatus.MainActivity;

public class CancelClickListener implements DialogInterface.OnClickListener {

    public CancelClickListener(MainActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
