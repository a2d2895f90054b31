/*
 * Static helpers for card images, screen scaling, store links, connectivity checks and an output
 * folder. A card bitmap comes from an asset URL, then from a copy on disk, then from the network,
 * and is handed back through a callback. The scaling methods share static display fields that
 * initSizeParam fills lazily, and each of them calls it first. The static rslt field is the
 * hand-off slot between WSThreadCaller and WSConsumeHelper.
 */
package com.cyrira.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyrira.artloveframe.R;
import com.cyrira.artloveframe.a_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import n2.g_2;

import o2.b_2;

public class Utility {

  /**
   * use for animate for TriggerButton
   *
   * @param context
   * @param v
   */
  public static void AnimateTriggerButton(Context context, View v) {
    // startAnimation replaces any animation already running on the view, so repeated taps restart
    // the rotation from the beginning.
    Animation rotate = AnimationUtils.loadAnimation(context, R.anim.ani_rotate);
    v.startAnimation(rotate);
  }

  /**
   * Set by initSizeParam, in pixels: displayWidth is the shorter screen side and displayHeight the
   * longer. Both stay 0 until then, as does displayScale, which holds the display density.
   */
  public static int displayWidth, displayHeight;
  public static float displayScale;
  /**
   * Defaults to 1. initSizeParam sets it to the long/short side ratio divided by 1.665625, which
   * equals 1066/640, so it is exactly 1 on a screen of that shape.
   */
  public static float displayRatio = 1f;

  private static boolean MyStartActivity(Intent aIntent, Activity activity) {
    try {
      activity.startActivity(aIntent);
      return true;
    } catch (ActivityNotFoundException e) {
      return false;
    }
  }

  /**
   * Hands the bitmap to cardInterface.a asynchronously and skips the call when cardInterface is
   * null. Non-asset URLs are looked up as files named FileUtil.getFileNameWithoutExtension(url) in
   * the external files, internal files and cache directories, in that order, and the first one
   * that exists is loaded. The a_2 task runs only when none of them exists.
   */
  public static void downloadImageFile(final Context ctx, final String url,
      final a_2.a_3 cardInterface) {
    if (url.contains("file:///android_asset")) {

      System.out.println("Select local card:" + url);
      com.bumptech.glide.b_2.t(ctx).b()
          .a(((m2.g_2) new m2.g_2().k0(true)).g(y1.a_2.b))
          .L0(url).B0(new g_2<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, b_2<? super Bitmap> transition) {
          System.out.println("Select local card ready");

          if (cardInterface != null) {
            cardInterface.a(bitmap);
          }
        }
      });


    } else {

      File externalFile =
          new File(ctx.getExternalFilesDir(null), FileUtil.getFileNameWithoutExtension(url));
      File internalFile = new File(ctx.getFilesDir(), FileUtil.getFileNameWithoutExtension(url));
      File cacheFile = new File(ctx.getCacheDir(), FileUtil.getFileNameWithoutExtension(url));

      if (externalFile.exists()) {

        System.out.println("Select cache:" + url);
        com.bumptech.glide.b_2.t(ctx).b().I0(externalFile).a(
            ((m2.g_2) new m2.g_2().k0(true)).g(y1.a_2.b)).B0(
            new g_2<Bitmap>() {
              @Override
              public void onResourceReady(Bitmap bitmap, b_2<? super Bitmap> transition) {
                if (cardInterface != null) {
                  cardInterface.a(bitmap);
                }
              }
            });
      } else if (internalFile.exists()) {

        System.out.println("Select cache:" + url);

        com.bumptech.glide.b_2.t(ctx).b().I0(internalFile).a(
            ((m2.g_2) new m2.g_2().k0(true)).g(y1.a_2.b)).B0(
            new g_2<Bitmap>() {
              @Override
              public void onResourceReady(Bitmap bitmap, b_2<? super Bitmap> transition) {
                if (cardInterface != null) {
                  cardInterface.a(bitmap);
                }
              }
            });
      } else if (cacheFile.exists()) {

        System.out.println("Select cache:" + url);

        com.bumptech.glide.b_2.t(ctx).b().I0(cacheFile).a(
            ((m2.g_2) new m2.g_2().k0(true)).g(y1.a_2.b)).B0(
            new g_2<Bitmap>() {
              @Override
              public void onResourceReady(Bitmap bitmap, b_2<? super Bitmap> transition) {
                if (cardInterface != null) {
                  cardInterface.a(bitmap);
                }
              }
            });
      } else {

        // Without a network no callback fires at all. The user only sees a dialog that cannot be
        // cancelled and whose OK button just dismisses it.
        if (UtilFunctions.isHaveNetwork(ctx)) {

          // The task gets the same derived file name the lookups above check. The bitmap itself is
          // loaded from url only after onCompleted runs.
          a_2 task = new a_2(ctx,
              FileUtil.getFileNameWithoutExtension(url), new a_2.b_2() {

            @Override
            public void onCompleted() {

              com.bumptech.glide.b_2.t(ctx).b().L0(url).B0(
                  new g_2<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, b_2<? super Bitmap> transition) {
                      if (cardInterface != null) {
                        cardInterface.a(bitmap);
                      }
                    }
                  });
            }
          });
          task.execute(url);
        } else {
          new AlertDialog.Builder(ctx).setMessage(ctx.getString(R.string.no_internet))
              .setCancelable(false).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
              }).show();
        }
      }
    }
  }

  /**
   * Works synchronously: it reads the cache file or fetches the URL with blocking I/O, so on
   * Android it must run off the main thread. It returns null when the download or decoding fails.
   */
  public static Bitmap getBitmapFromUrl(File cacheDir, String url) {
    // The cache name is the URL's hash code in decimal with a leading minus removed. For example,
    // a hash of -12345 gives the file name 12345.
    String filename = String.valueOf(url.hashCode());
    if (filename != null) {
      if (filename.contains("-")) {
        filename = filename.substring(1);
      }
    }
    File f = new File(cacheDir, filename);
    Bitmap bm = FileUtil.decodeFile(f);
    if (bm != null) {
      return bm;
    } else {
      try {
        URL imageUrl = new URL(url);
        try (InputStream is = imageUrl.openStream();
             OutputStream os = new FileOutputStream(f)) {
          FileUtil.CopyStream(is, os);
        }
        return FileUtil.decodeFile(f);
      } catch (Exception ex) {
        ex.printStackTrace();
        f.delete();

        return null;
      }
    }
  }


  /**
   * get display param and sacle it for diffent size & density
   *
   * @param activity
   */
  public static void initSizeParam(Activity activity) {
    // The body runs only while a value is still 0, so the metrics are read once per process.
    // Taking the longer side as height makes them the same in portrait and landscape.
    if (displayHeight == 0 || displayWidth == 0 || displayScale == 0f) {
      displayScale = activity.getResources().getDisplayMetrics().density;

      WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
      Point size = new Point();
      wm.getDefaultDisplay().getSize(size);
      int width = size.x;
      int height = size.y;

      displayHeight = width > height ? width : height;
      displayWidth = width < height ? width : height;

      // Example: a 1080x2400 screen gives 2400/1080 = 2.222, and dividing by 1.665625 gives about
      // 1.334.
      double ratio = ((1.0d * displayHeight / displayWidth) * 1.0d) / 1.665625d;
      displayRatio = Double.valueOf(ratio).floatValue();
    }
  }

  public static int getResizeWidth(Activity activity, int width) {
    initSizeParam(activity);
    // Integer math runs before the density factor. Width 100 on a 1080-wide screen at density 3
    // gives 108000/640 = 168 (truncated), times 3 = 504.
    return (int) (((width * displayWidth) / 640) * displayScale);
  }

  public static int getResizeHeight(Activity activity, int height) {
    initSizeParam(activity);
    // Scales against 1066 on the long side, then divides by displayRatio. Height 100 on a
    // 2400-high screen at density 3 gives 240000/1066 = 225, times 3 = 675, divided by 1.334 =
    // 505.
    return (int) (((height * displayHeight) / 1066) * displayScale / displayRatio);
  }

  public static float getResizeScaleX(Activity activity) {
    initSizeParam(activity);
    // Divides the ratio to 640 by density, so a 1080-wide screen at density 3 gives 1080/640/3 =
    // 0.5625.
    return ((float) displayWidth / (float) 640) / displayScale;
  }

  public static float getResizeScaleX(Activity activity, int compareWidth) {
    initSizeParam(activity);
    return ((float) displayWidth / (float) compareWidth) / displayScale;
  }

  public static float getResizeAssetScaleX(Activity activity) {
    initSizeParam(activity);
    // Unlike getResizeScaleX this multiplies by density, giving 1080/640*3 = 5.0625 on the same
    // screen.
    return ((float) displayWidth / (float) 640) * displayScale;
  }

  public static float getResizeAssetScaleX(Activity activity, int compareWidth) {
    initSizeParam(activity);
    return ((float) displayWidth / (float) compareWidth) * displayScale;
  }

  public static float getResizeScaleY(Activity activity) {
    initSizeParam(activity);
    return ((float) displayHeight / (float) 1066) / displayScale / displayRatio;
  }

  /**
   * resize view
   *
   * @param lsControl
   * @param activity
   */
  public static void resizeControls(List<View> lsControl, Activity activity) {

    initSizeParam(activity);
    for (View v : lsControl) {
      // Each view must already have layout params. Width is scaled against 640 and height against
      // 1066, both are divided by density, and height is also divided by displayRatio. Example:
      // 100x100 on 1080x2400 at density 3 becomes 56x56. The replacement LinearLayout.LayoutParams
      // carries only these two values.
      ViewGroup.LayoutParams param = v.getLayoutParams();

      int w = (param.width * displayWidth) / 640;
      int h = (param.height * displayHeight) / 1066;

      float dWidth = w;
      float dHeight = h;

      dWidth = dWidth / displayScale;
      dHeight = dHeight / displayScale / displayRatio;

      LinearLayout.LayoutParams newParam =
          new LinearLayout.LayoutParams((int) dWidth, (int) dHeight);
      v.setLayoutParams(newParam);

    }
  }

  /**
   * Builds a new map from package name to display label on every call, so a caller can change its
   * copy freely.
   */
  public static HashMap<String, String> mapCommonShareApp() {
    HashMap<String, String> appShare = new HashMap<String, String>();
    appShare.put("com.facebook.katana", "Facebook");
    appShare.put("com.facebook.orca", "Messenger");
    appShare.put("com.instagram.android", "Instagram");
    appShare.put("com.twitter.android", "Twitter");

    return appShare;
  }

  /**
   * resize view
   *
   * @param lsControl
   * @param activity
   */
  public static void resizeControlsInterstitial(List<View> lsControl, Activity activity) {

    initSizeParam(activity);
    for (View v : lsControl) {
      ViewGroup.LayoutParams param = v.getLayoutParams();

      int w = (param.width * displayWidth) / 640;
      int h = (param.height * displayHeight) / 1066;

      float dWidth = w;
      float dHeight = h;

      dWidth = dWidth / displayScale;
      // This line is the only difference from resizeControls: height is not divided by
      // displayRatio, so 100x100 on the same screen becomes 56x75.
      dHeight = dHeight / displayScale;

      LinearLayout.LayoutParams newParam =
          new LinearLayout.LayoutParams((int) dWidth, (int) dHeight);
      v.setLayoutParams(newParam);

    }
  }

  public static void viewMoreApps(Activity activity) {
    viewMoreApps(activity, "SampleStudio");
  }

  /**
   * appName is appended right after the question mark, so it must be the whole query, for example
   * id= followed by a package name.
   */
  public static void viewDetailApp(Activity activity, String appName) {

    Intent aIntent = new Intent(Intent.ACTION_VIEW);
    aIntent.setData(Uri.parse("market://details?" + appName));
    if (!MyStartActivity(aIntent, activity)) {
      // if fail, try to open Market via webbrowser
      aIntent.setData(Uri.parse("https://play.google.com/store/apps/details?" + appName));
      if (!MyStartActivity(aIntent, activity)) {
        // if fail, alert user that he should install Market
        Toast.makeText(activity,
            "Could not open Android market, please install the market app.",
            Toast.LENGTH_SHORT).show();
      }
    }
  }

  public static void viewMoreApps(Activity activity, String id) {
    Intent aIntent = new Intent(Intent.ACTION_VIEW);
    // Tries the market: scheme first, then the web page, and shows a toast only when both fail.
    // The same Intent object is reused with new data.
    aIntent.setData(Uri.parse("market://developer?id=" + id));
    if (!MyStartActivity(aIntent, activity)) {
      // if fail, try to open Market via webbrowser
      aIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + id));
      if (!MyStartActivity(aIntent, activity)) {
        Toast.makeText(activity,
            "Could not open Android market, please install the market app.",
            Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * WSConsumeHelper sets this to the START marker before each call. WSThreadCaller then overwrites
   * it with the reply text, or with null.
   */
  public static String rslt = "";

  public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
    return networkInfo != null && networkInfo.isConnected();
  }

  public static String getOutputDirectory(Context context) {
    File mediaStorageDir;
    String sDir;
    // From API 29 (Q) the folder lives under the app's own external DCIM directory. Earlier
    // versions use a folder at the root of shared external storage.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      mediaStorageDir =
          new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), "CreativeArtFrame");
      sDir = mediaStorageDir.getAbsolutePath();
    } else {
      sDir = Environment.getExternalStorageDirectory() + "/CreativeArtFrame";
      mediaStorageDir = new File(sDir);
    }

    if (!mediaStorageDir.exists()) {
      mediaStorageDir.mkdirs();
    }

    return sDir;
  }
}
