/*
 * Shows an exit-confirmation dialog and, on a background thread, refreshes three promotion data
 * strings kept in SharedPreferences and fetches the images they name. Each string is split on
 * INSIDE_APP_SEPARATOR into pairs, and the even-indexed entries are passed to
 * Utility.getBitmapFromUrl with cacheDir. initConfirmDialog is the only place that sets cacheDir,
 * so it must run before PhotosLoader starts. InterstitialInsideDialog reads the stored
 * interstitial string back through the same preference file and key.
 */
package com.cyrira.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyrira.artloveframe.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class InternalPrDialog {
	private Activity parentActivity;
	private File cacheDir;

	/**
	 * FileUtil.getCacheDir and InterstitialInsideDialog.getCacheDir resolve this same folder name,
	 * so all three use one cache location.
	 */
	public static String CACHE_FOLDER = "LovePhotoCache";
	public static String INSIDE_APP_SEPARATOR = "@__@";
	private final String LOVE_PHOTO_APP_ID = "45";
	public static String SHARE_PREF_PR_APPS = "PrApps_LovePhoto";
	private final String PR_DATA = "PrAppsData_LovePhoto";

	private final String INTERSTITIAL_ID = "1007";
	public static String PR_DATA_INTERSTITIAL = "PrInterstitial_LovePhoto";

	private final String LOGOGAMES_ID = "1001";
	public static String PR_DATA_LOGOGAMES = "PrLogoGames_LovePhoto";
	private int indexImg = 0;

	public InternalPrDialog(Activity activity) {
		this.parentActivity = activity;
	}

	/**
	 * Yes dismisses and then shows the rating dialog, Rate opens the detail page through
	 * Utility.viewDetailApp, and No only dismisses.
	 */
	public void ShowDialogConfirmExit() {
		final Dialog dialog = new Dialog(parentActivity,
				R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog_confirm_exit);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		Button btnYes = dialog.findViewById(R.id.btnYes);
		btnYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				AppRater.showRateDialog(parentActivity);
			}
		});

		Button btnRate = dialog.findViewById(R.id.btnRateApp);
		btnRate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				Utility.viewDetailApp(parentActivity, "id=com.cyrira.artloveframe");
			}
		});

		Button btnNo = dialog.findViewById(R.id.btnNo);
		btnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

		// auto resize
		Utility.initSizeParam(parentActivity);

		List<View> listView = new ArrayList<View>();
		listView.add(btnYes);
		listView.add(btnNo);
		listView.add(btnRate);

		LinearLayout container = dialog
				.findViewById(R.id.containerPr);
		ViewGroup.LayoutParams params = container.getLayoutParams();

		// Scales the layout width by displayWidth / 640 and then divides by displayScale. For
		// example, a width of 600 with displayWidth 1280 and displayScale 2 gives 600*1280/640/2 =
		// 600. The height uses 1066 in the same way.
		int newWidth = (int) (params.width * Utility.displayWidth / 640 / Utility.displayScale);

		int newHeight = (int) (params.height * Utility.displayHeight / 1066 / Utility.displayScale);
		FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(
				newWidth, newHeight);
		container.setLayoutParams(newParams);
		Utility.resizeControls(listView, parentActivity);
	}

	/**
	 * Uses the same external-then-internal choice as FileUtil.getCacheDir and stores the result in
	 * the field that PhotosLoader reads. Exceptions are swallowed.
	 */
	public void initConfirmDialog() {
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED))
				cacheDir = new File(
						Environment.getExternalStorageDirectory(),
						CACHE_FOLDER);
			else
				cacheDir = parentActivity.getCacheDir();
			if (!cacheDir.exists())
				cacheDir.mkdirs();
		} catch (Exception ex) {
		}
	}

	/**
	 * Does nothing without a network. Each data string is fetched from
	 * WSConsumeHelper.callInternalPr when none is stored, and otherwise re-fetched at random: 1 in
	 * 5 for the app list and 1 in 4 for the other two. A fresh value is committed before it is
	 * split. Any exception ends the run silently.
	 */
	class PhotosLoader extends Thread {
		public void run() {
			try {
				if (Utility.isNetworkAvailable(parentActivity)) {

					SharedPreferences prefs = parentActivity
							.getSharedPreferences(SHARE_PREF_PR_APPS,
									Context.MODE_PRIVATE);

					String prData = prefs.getString(PR_DATA, "");
					int descition = new Random().nextInt(5);
					if ("".equals(prData) || 0 == descition) {
						prData = WSConsumeHelper.callInternalPr(
								parentActivity, LOVE_PHOTO_APP_ID);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString(PR_DATA, prData);
						editor.commit();
					}
					// split takes a regex, and "@__@" has no regex metacharacters, so the string
					// is split literally.
					String[] arrSplit = prData.split(INSIDE_APP_SEPARATOR);

					// Up to 4 pairs (indexes 0..6).
					for (int j = 0; j < Math.min(4, arrSplit.length / 2); j++) {
						// The returned bitmap is not used here.
						Utility.getBitmapFromUrl(cacheDir, arrSplit[j * 2]);
					}

					String prDataInterstitial = prefs.getString(
							PR_DATA_INTERSTITIAL, "");
					descition = new Random().nextInt(4);
					if ("".equals(prDataInterstitial) || 0 == descition) {
						prDataInterstitial = WSConsumeHelper.callInternalPr(
								parentActivity, INTERSTITIAL_ID);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString(PR_DATA_INTERSTITIAL,
								prDataInterstitial);
						editor.commit();
					}

					arrSplit = prDataInterstitial.split(INSIDE_APP_SEPARATOR);
					// Up to 8 pairs, matching the 16 slots read by InterstitialInsideDialog.
					for (int j = 0; j < Math.min(8, arrSplit.length / 2); j++) {
						Utility.getBitmapFromUrl(cacheDir, arrSplit[j * 2]);
					}

					String prDataLogoGames = prefs.getString(
							PR_DATA_LOGOGAMES, "");
					descition = new Random().nextInt(4);
					if ("".equals(prDataLogoGames) || 0 == descition) {
						prDataLogoGames = WSConsumeHelper.callInternalPr(
								parentActivity, LOGOGAMES_ID);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString(PR_DATA_LOGOGAMES, prDataLogoGames);
						editor.commit();
					}

					arrSplit = prDataLogoGames.split(INSIDE_APP_SEPARATOR);
					// Unlike the loops above, this one has no cap on the number of pairs. With an
					// odd count the last lone entry is dropped by the /2: for example, 7 entries
					// give 3 pairs at indexes 0, 2 and 4.
					for (int j = 0; j < (arrSplit.length / 2); j++) {
						Utility.getBitmapFromUrl(cacheDir, arrSplit[j * 2]);
					}

				}
			} catch (Exception ex) {
			}
		}
	}
}
