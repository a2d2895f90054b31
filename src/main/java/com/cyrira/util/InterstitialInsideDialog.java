/*
 * Shows a dialog with one promotional image picked at random from the interstitial string that
 * InternalPrDialog stores. The string is split into pairs, and a weighted draw chooses one. The
 * pair's first entry is loaded through Utility.getBitmapFromUrl from the shared cache folder, and
 * its second becomes the link that a tap opens with Utility.viewDetailApp. When nothing is stored,
 * the chosen pair is missing, or the bitmap is null, a bundled drawable and a fixed link are used
 * instead.
 */
package com.cyrira.util;

import android.app.Activity;
import android.app.Dialog;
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

public class InterstitialInsideDialog
{
	private Activity parentActivity;
	/**
	 * Set on every call to ShowDialogInterstitialExit and read only when the image is tapped.
	 */
	private String prLink = "";
	public InterstitialInsideDialog(Activity activity) {
		this.parentActivity = activity;
	}
	
	/**
	 * Makes the same choice as FileUtil.getCacheDir. It returns null only if an exception is
	 * thrown before the assignment.
	 */
	private File getCacheDir() {
		File cacheDir = null;
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				cacheDir = new File(Environment.getExternalStorageDirectory(), InternalPrDialog.CACHE_FOLDER);					
			} else {
				cacheDir = parentActivity.getCacheDir();
			}
			
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
		} catch (Exception ex) {}
		
		return cacheDir;		
	}
	
	public void ShowDialogInterstitialExit() {
		final Dialog dialog = new Dialog(parentActivity, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog_interstitial_inside);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
        });				
		Button btnClose = dialog.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	dialog.dismiss();
		    }
		});
		
		dialog.show();
		
		//auto resize
		Utility.initSizeParam(parentActivity);
		
		List<View> listView = new ArrayList<View>();
		listView.add(btnClose);
		
		ImageView imgPrGame = dialog.findViewById(R.id.imgPrGame);
		SharedPreferences prefs = parentActivity.getSharedPreferences(InternalPrDialog.SHARE_PREF_PR_APPS, Activity.MODE_PRIVATE);
		String prData = prefs.getString(InternalPrDialog.PR_DATA_INTERSTITIAL, "");
		Random rand = new Random();		
		if(!"".equals(prData)) {
			try {
				File cacheDir = getCacheDir();
				String[] arrSplit = prData.split(InternalPrDialog.INSIDE_APP_SEPARATOR);
				
				Bitmap bmp = null;
				// nextInt(15) gives 0..14. Values 0..5 pick pair 0 (6 in 15, 40%), 6..8 pick pair
				// 1 (20%), 9..13 pick pairs 2..6 and 14 picks pair 7, each 1 in 15. For example, 7
				// selects entries 2 and 3.
				int desition = rand.nextInt(15);	
				if(desition >= 0 && desition <= 5) {
					bmp = Utility.getBitmapFromUrl(cacheDir, arrSplit[0]);
					prLink = arrSplit[1];
				}
				else if(desition >= 6 && desition <= 8) {
					bmp = Utility.getBitmapFromUrl(cacheDir, arrSplit[2]);
					prLink = arrSplit[3];
				}
				else if(desition == 9) {
					bmp = Utility.getBitmapFromUrl(cacheDir, arrSplit[4]);
					prLink = arrSplit[5];
				}
				else if(desition == 10) {
					bmp = Utility.getBitmapFromUrl(cacheDir, arrSplit[6]);
					prLink = arrSplit[7];
				}
				else if(desition == 11) {
					bmp = Utility.getBitmapFromUrl(cacheDir, arrSplit[8]);
					prLink = arrSplit[9];
				}
				else if(desition == 12) {
					bmp = Utility.getBitmapFromUrl(cacheDir, arrSplit[10]);
					prLink = arrSplit[11];
				}
				else if(desition == 13) {
					bmp = Utility.getBitmapFromUrl(cacheDir, arrSplit[12]);
					prLink = arrSplit[13];
				}
				else  {
					bmp = Utility.getBitmapFromUrl(cacheDir, arrSplit[14]);
					prLink = arrSplit[15];
				}			
				
				if(null != bmp) {
					imgPrGame.setImageBitmap(bmp);
				}
				else {
					imgPrGame.setBackgroundResource(R.drawable.pr_jelly_pop);
					prLink = "id=com.happysun.goodnightpics";
				}
			} catch (Exception e) {
				imgPrGame.setBackgroundResource(R.drawable.pr_jelly_pop);
				prLink = "id=com.happysun.goodnightpics";
			}
		}
		else {
			imgPrGame.setBackgroundResource(R.drawable.pr_jelly_pop);
			prLink = "id=com.happysun.goodnightpics";
		}
		// The image joins the close button in the list passed to
		// Utility.resizeControlsInterstitial.
		listView.add(imgPrGame);
		imgPrGame.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
				Utility.viewDetailApp(parentActivity, prLink);
		    }
		});

		LinearLayout container = dialog.findViewById(R.id.containerPr);
		ViewGroup.LayoutParams params = container.getLayoutParams();
		
		// Uses the same formula as the exit dialog: the layout size times displayWidth / 640 (or
		// displayHeight / 1066 for height), divided by displayScale.
		int newWidth = (int) (params.width * Utility.displayWidth / 640 / Utility.displayScale);
		
		int newHeight = (int) (params.height * Utility.displayHeight / 1066 / Utility.displayScale);
		FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(newWidth, newHeight);
		container.setLayoutParams(newParams);
		Utility.resizeControlsInterstitial(listView, parentActivity);		
	}	
}
