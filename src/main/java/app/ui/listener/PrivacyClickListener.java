package app.ui.listener;

import android.view.View;

import app.ads2.ShareDialog;

import com.lantatia.videostatus.MainActivity;
import com.karumi.dexter.R;

public class PrivacyClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public PrivacyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A new dialog is created on every tap, tagged with the app name.
        d.k.a.c_2 dialog = new ShareDialog();
        d.k.a.j_2 manager = activity.m();
        String tag = activity.getString(R.string.app_name);
        dialog.f0 = false;
        dialog.g0 = true;
        d.k.a.k manager2 = (d.k.a.k) manager;
        // A null manager throws before any transaction is built.
        if (manager2 == null) {
            throw null;
        }
        // Show the dialog through a fragment transaction.
        d.k.a.a ft = new d.k.a.a(manager2);
        ft.c(0, dialog, tag, 1);
        ft.f(false);
    }
}
