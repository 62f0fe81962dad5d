/*
 * Click handler that toggles whatsappRecyclerView between shown and gone. The open button is
 * turned 180 degrees while the list is hidden and back to 0 while it is shown.
 */
package app.ui.listener;

import android.view.View;

import com.lantatia.videostatus.MainActivity;

public class OpenClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public OpenClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.whatsappRecyclerView.getVisibility() == View.VISIBLE) {
            activity.whatsappRecyclerView.setVisibility(View.GONE);
            activity.openButton.setRotation(180);
        } else {
            activity.whatsappRecyclerView.setVisibility(View.VISIBLE);
            activity.openButton.setRotation(0);
        }
    }
}
