/*
 * Dialog with close, share, rate and privacy rows, each wired to a method that starts an outside
 * activity. Share and rate always dismiss the dialog after trying. The privacy row dismisses only
 * when its first launch succeeds.
 */
package app.ads2;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lantatia.videostatus.R;

public class ShareDialog extends DialogFragment {

  /**
   * Rebuilt on every share tap, so it never carries text from an earlier tap.
   */
  public String shareText = "";


  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    LayoutInflater inflater = getActivity().getLayoutInflater();
    // A null root is passed because the view is handed to the dialog builder, which attaches it.
    View dialogView = inflater.inflate(R.layout.custom_dialogs, null);

    TextView textshare = dialogView.findViewById(R.id.textshare);
    TextView textrate = dialogView.findViewById(R.id.textrateus);
    TextView textPrivacy = dialogView.findViewById(R.id.textprivacy);
    ImageView close = dialogView.findViewById(R.id.close);

    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        dismiss();


      }
    });

    textshare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        shareAppLink();

      }
    });

    textrate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        rateApp();
      }
    });

    textPrivacy.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        afterPrivacy();
      }
    });
    // Attach the custom view to the dialog
    builder.setView(dialogView);
    return builder.create();
  }

  public void shareAppLink() {
    shareText = "\n All in One Status App. Watch all status online free and also download your favorite for your daily social stories. \n\n Download " + getString(R.string.app_name) + " App Now :-\n";
    try {
      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
      // The store link uses the running package name and is appended after the fixed message.
      String appUrl = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
      shareText = shareText + appUrl;
      shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
      // The chooser shows the picker every time instead of reusing a default share target; any
      // failure is printed, and the dialog still closes.
      startActivity(Intent.createChooser(shareIntent, "Share with"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    dismiss();
  }

  public void rateApp() {

    String Url = "com.lantatia.videostatus";

    // The market scheme opens a store app directly; with none installed, startActivity throws
    // ActivityNotFoundException and a toast is shown instead.
    Uri uri = Uri.parse("market://details?id=" + Url);

    Intent gotomarket = new Intent(Intent.ACTION_VIEW, uri);
    try {
      startActivity(gotomarket);
    } catch (ActivityNotFoundException e) {

      Toast.makeText(getContext(), " unable to find market app", Toast.LENGTH_LONG).show();
    }
    dismiss();
  }


  public void afterPrivacy() {

    String privacyUrl = "https://privacy.example/privacy-policy.html";
    Uri privacy = Uri.parse(privacyUrl);
    Intent privacyIntent = new Intent(Intent.ACTION_VIEW, privacy);
    // These flags open the page in its own task as a separate document and keep it out of the back
    // stack once the user leaves it.
    privacyIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

    try {
      startActivity(privacyIntent);
      dismiss();
    } catch (ActivityNotFoundException e) {
      // The fallback retries the same address with a plain view intent and no flags; if no app
      // handles that either, a toast is shown and the dialog stays open.
      try {
        startActivity(
            new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://privacy.example/privacy-policy.html")));
      } catch (ActivityNotFoundException noBrowser) {
        Toast.makeText(getContext(), " unable to find browser app", Toast.LENGTH_LONG).show();
      }
    }
  }

}
