/*
 * Click handler that shows a ShareDialog fragment through the main activity's support fragment
 * manager, tagged with the app_name string.
 */
package app.ui.listener;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.ads2.ShareDialog;

import com.lantatia.videostatus.MainActivity;
import com.lantatia.videostatus.R;

public class PrivacyClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public PrivacyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogFragment dialog = new ShareDialog();
        FragmentManager manager = activity.getSupportFragmentManager();
        String tag = activity.getString(R.string.app_name);
        if (manager == null) {
            // throw null raises a NullPointerException, so a missing manager fails here before
            // show is reached.
            throw null;
        }
        // Show the dialog through a fragment transaction.
        dialog.show(manager, tag);
    }
}
