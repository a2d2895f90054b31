/*
 * Counts app launches in the private "apprater" preferences and decides, when the host activity
 * exits, whether to show a rate-this-app dialog. incrementLaunchCount runs on each launch: it
 * bumps launch_count and records date_firstlaunch once. showRateDialogIfNeeded reads those values
 * and the dontshowagain flag, then either finishes the activity at once or builds a dialog whose
 * buttons finish it. The Rate and No thanks buttons set dontshowagain, so the dialog does not
 * return after either. The static appName is filled only by incrementLaunchCount, so that call
 * must come first in the process for the name to appear in the dialog.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrira.artloveframe.R;

public class AppRater {
    /**
     * Written by incrementLaunchCount and read by showRateDialogIfNeeded for the title, the Rate
     * button and the message.
     */
    private static String appName = "";
    /**
     * Set by both entry points and appended to the store links built in the Rate button.
     */
    private static String packageName = "";

    /**
     * Reports false instead of throwing when no activity can handle the intent, so callers can try
     * a fallback target.
     */
    private static boolean tryStartActivity(Intent intent, Context context) {
        boolean isSuccess = false;
        try {
            context.startActivity(intent);
            isSuccess = true;
        } catch (ActivityNotFoundException ex) {
            isSuccess = false;
        }
        return isSuccess;
    }

    public static void incrementLaunchCount(final Context mContext) {
        appName = mContext.getString(R.string.app_name);
        packageName = mContext.getPackageName();

        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // The count grows before the dontshowagain check, so launches keep being counted after the
        // user has opted out.
        long launch_count = prefs.getLong("launch_count", 0);
        launch_count += 1;
        editor.putLong("launch_count", launch_count);

        Boolean dontshowagain = prefs.getBoolean("dontshowagain", false);
        // The early return still commits, which saves the new count but skips the first-launch
        // date.
        if (dontshowagain) {
            editor.commit();
            return;
        }

        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero is the default for a missing key, so the first-launch time is written only once, on
        // the first launch that gets past the opt-out check.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        editor.commit();
    }

    // Shows the rating dialog after enough launches; otherwise finishes the activity.
    public static Boolean showRateDialogIfNeeded(final Context context) {
        // Only packageName is refreshed here; appName keeps whatever incrementLaunchCount stored.
        packageName = context.getPackageName();

        // context must be an Activity, because every exit path casts it to one in order to finish
        // it.
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        Boolean isRate = false;
        Boolean dontshowagain = prefs.getBoolean("dontshowagain", false);
        if (dontshowagain) {
            ((Activity) context).finish();
        } else {
            long launch_count = prefs.getLong("launch_count", 0);
            Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
            // Example: after the third launch launch_count is 3, so the dialog appears on the next
            // exit; with 2 the activity just finishes.
            if (launch_count >= 3) {
                if (System.currentTimeMillis() >= date_firstLaunch + 0L) {
                    // isRate becomes true only on this branch, which tells the caller that a
                    // dialog is now on screen.
                    isRate = true;
                    final Dialog dialog = new Dialog(context);
                    dialog.setTitle("Rate " + appName);

                    LinearLayout ll = new LinearLayout(context);
                    ll.setOrientation(LinearLayout.VERTICAL);
                    ll.setBackgroundColor(Color.parseColor("#fbcfcf"));

                    TextView tv = new TextView(context);
                    String message = context.getResources().getString(R.string.rate_app_msg);
                    // rate_app_msg serves as a format string, and its placeholder receives
                    // appName.
                    message = String.format(message, appName);
                    tv.setText(message);
                    tv.setWidth(240);
                    tv.setPadding(4, 0, 4, 10);
                    ll.addView(tv);

                    tv.setTextColor(Color.BLACK);

                    Button rateButton = new Button(context);
                    rateButton.setText("Rate " + appName);
                    rateButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The opt-out is saved before the store is opened, so the dialog stays
                            // hidden later even if no store target can start.
                            SharedPreferences.Editor editor = prefs.edit();
                            if (editor != null) {
                                editor.putBoolean("dontshowagain", true);
                                editor.commit();
                            }
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id="
                                            + packageName));
                            try {
                                // Tries the store app first and falls back to the web page;
                                // with neither, nothing opens.
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                intent.setData(Uri
                                        .parse("https://play.google.com/store/apps/details?id="
                                                + packageName));
                                try {
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException ignored) {
                                }
                            }
                            // The dialog is dismissed and the activity finished whether or not a
                            // store page opened.
                            dialog.dismiss();
                            ((Activity) context).finish();
                        }
                    });
                    ll.addView(rateButton);

                    Button laterButton = new Button(context);
                    laterButton.setText(R.string.rate_later);
                    // Later leaves dontshowagain unset, so the dialog shows again on the next exit
                    // while launch_count stays at 3 or more.
                    laterButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            ((Activity) context).finish();
                        }
                    });
                    ll.addView(laterButton);

                    Button noThanksButton = new Button(context);
                    noThanksButton.setText(R.string.no_thanks);
                    noThanksButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences.Editor editor = prefs.edit();
                            if (editor != null) {
                                editor.putBoolean("dontshowagain", true);
                                editor.commit();
                            }
                            dialog.dismiss();
                            ((Activity) context).finish();
                        }
                    });
                    ll.addView(noThanksButton);

                    Button moreAppsButton = new Button(context);
                    moreAppsButton.setText(R.string.more_apps);
                    // This button neither dismisses the dialog nor finishes the activity. It tries
                    // the developer page in the store app, then on the web, and shows a toast if
                    // both fail.
                    moreAppsButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                            viewIntent.setData(Uri.parse("market://developer?id=SampleStudio"));
                            if (!tryStartActivity(viewIntent,context)) {
                                viewIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio"));
                                if (!tryStartActivity(viewIntent, context)) {
                                    int duration = Toast.LENGTH_SHORT;
                                    Toast.makeText(context, "Could not open Android market, please install the market app.", duration)
                                            .show();
                                }
                            }
                        }
                    });
                    ll.addView(moreAppsButton);

                    dialog.setContentView(ll);
                    dialog.show();
                } else ((Activity) context).finish();

            } else ((Activity) context).finish();

        }

        return isRate;
    }


}
