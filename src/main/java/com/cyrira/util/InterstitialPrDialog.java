/*
 * Builds and shows a full-height exit dialog with yes, rate and no buttons plus a tappable
 * promotional image. The image and its link come from one separator-joined string in shared
 * preferences, holding image URL and link fields in alternating order. One pair is picked at
 * random with uneven odds, and missing data or a failed load falls back to a bundled drawable and
 * a fixed link. prLink carries the chosen link from selection to the image's click listener. After
 * showing, the container is scaled from a 640x1066 design size and the buttons and image are
 * resized together.
 */
package com.cyrira.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyrira.artloveframe.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class InterstitialPrDialog {

    /**
     * Set on each ShowDialogInterstitialExit call and read only when the image is tapped, so a tap
     * opens the link chosen for the latest dialog from this instance.
     */
    private String prLink = "";
    private Activity parentActivity;

    public InterstitialPrDialog(Activity activity)
    {
        parentActivity = activity;
    }

    /**
     * Prefers the cache folder on mounted external storage, otherwise the activity's own cache
     * directory, creating it when absent; any exception is swallowed, so the result can be null.
     */
    private File getCacheDir()
    {
        File foldermedia=null;
        try {

            if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
                foldermedia = new File(android.os.Environment.getExternalStorageDirectory(), InternalPrDialog.CACHE_FOLDER);
            else
                foldermedia = parentActivity.getCacheDir();

            if (!foldermedia.exists())
                foldermedia.mkdirs();
        }
        catch (Exception ignored){

        }
        return foldermedia;
    }

    public void ShowDialogInterstitialExit()
    {
        final Dialog dialogExit = new Dialog(parentActivity,R.style.FullHeightDialog);
        dialogExit.setContentView(R.layout.dialog_interstitial_exit);
        // Cancelling by back press or outside touch only closes the dialog, the same as the no
        // button.
        dialogExit.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog)
            {
                dialog.dismiss();
            }
        });

        Button btnYes = dialogExit.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialogExit.dismiss();
                AppRater.showRateDialog(parentActivity);
            }
        });
        Button btnRateApp = dialogExit.findViewById(R.id.btnRateApp);
        btnRateApp.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialogExit.dismiss();
                Utility.viewDetailApp(parentActivity,"id=com.cyrira.artloveframe");
            }
        });

        Button btnNo = dialogExit.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialogExit.dismiss();
            }
        });

        dialogExit.show();
        // Called after show and before the Utility display size fields are read for scaling below.
        Utility.initSizeParam(parentActivity);
        List<View> resizeViews = new ArrayList<>();
        resizeViews.add(btnYes);
        resizeViews.add(btnNo);
        resizeViews.add(btnRateApp);
        ImageView imgPrGame = dialogExit.findViewById(R.id.imgPrGame);

        SharedPreferences prefs = parentActivity.getSharedPreferences(InternalPrDialog.SHARE_PREF_PR_APPS,Context.MODE_PRIVATE);
        String prDataEx = prefs.getString(InternalPrDialog.PR_DATA_INTERSTITIAL, "");
        Random rn = new Random();
        // An empty or absent entry skips straight to the bundled fallback.
        if (!"".equals(prDataEx)) {
            try {
                // Pair k sits at fields 2k and 2k+1; if the list is too short for the picked pair,
                // the index exception is caught and the fallback is used.
                String[] prDataGoodPics = prDataEx.split(InternalPrDialog.INSIDE_APP_SEPARATOR);
                File cacheDir = getCacheDir();

                Bitmap bitmap;

                // val is 0..14: 0-5 (6 of 15) picks pair 0, 6-8 (3 of 15) picks pair 1, 9 to 13
                // pick pairs 2 to 6 one each, and 14 picks pair 7; e.g. val 7 loads field 2 and
                // links field 3.
                int val = rn.nextInt(15);
                if (val>=0 && val<=5) {
                    bitmap = Utility.getBitmapFromUrl(cacheDir, prDataGoodPics[0]);
                    prLink = prDataGoodPics[1];
                } else if (val>=6 && val<=8) {
                    bitmap = Utility.getBitmapFromUrl(cacheDir, prDataGoodPics[2]);
                    prLink = prDataGoodPics[3];
                } else if (val==9) {
                    bitmap = Utility.getBitmapFromUrl(cacheDir, prDataGoodPics[4]);
                    prLink = prDataGoodPics[5];
                } else if (val==10) {
                    bitmap = Utility.getBitmapFromUrl(cacheDir, prDataGoodPics[6]);
                    prLink = prDataGoodPics[7];
                } else if (val==11) {
                    bitmap = Utility.getBitmapFromUrl(cacheDir, prDataGoodPics[8]);
                    prLink = prDataGoodPics[9];
                } else if (val==12) {
                    bitmap = Utility.getBitmapFromUrl(cacheDir, prDataGoodPics[10]);
                    prLink = prDataGoodPics[11];
                } else if (val==13) {
                    bitmap = Utility.getBitmapFromUrl(cacheDir, prDataGoodPics[12]);
                    prLink = prDataGoodPics[13];
                } else {
                    bitmap = Utility.getBitmapFromUrl(cacheDir, prDataGoodPics[14]);
                    prLink = prDataGoodPics[15];
                }

                // A null bitmap also discards the link just picked, so the fallback image always
                // goes with the fallback link.
                if (bitmap != null) {
                    imgPrGame.setImageBitmap(bitmap);
                }
                else{
                    imgPrGame.setBackgroundResource(R.drawable.pr_jelly_pop);
                    prLink = "id=com.happysun.goodnightpics";
                }
            }catch (Exception ex){
                imgPrGame.setBackgroundResource(R.drawable.pr_jelly_pop);
                prLink = "id=com.happysun.goodnightpics";
            }
        }
        else{
            imgPrGame.setBackgroundResource(R.drawable.pr_jelly_pop);
            prLink = "id=com.happysun.goodnightpics";
        }

        resizeViews.add(imgPrGame);
        imgPrGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.viewDetailApp(parentActivity,prLink);
            }
        });

        LinearLayout containerPr = dialogExit.findViewById(R.id.containerPr);
        ViewGroup.LayoutParams params = containerPr.getLayoutParams();
        // Scale the container from the 640x1066 design size to the screen
        int width = (int) (params.width * Utility.displayWidth/640/ Utility.displayScale);
        // For example a stored height of 1066 on a 1920-high display with scale 2 gives
        // 1066*1920/1066/2 = 960.
        int height = (int) (params.height * Utility.displayHeight/1066/ Utility.displayScale);
        // New FrameLayout params replace the old ones, keeping only the scaled width and height.
        containerPr.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        Utility.resizeControlsInterstitial(resizeViews,parentActivity);
    }
}
