/*
 * Static helpers shared across screens: loading card bitmaps from a chain of local sources with a
 * download fallback, computing screen-based scale factors, choosing a save folder, checking
 * connectivity and opening store pages. initScreenMetrics fills the public static screen fields,
 * and getScale and resizeViews call it first so they read filled values. Card loading and store
 * opening both try sources in a fixed order and stop at the first that works.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyrira.artloveframe.ImageDownloadTask;
import com.cyrira.artloveframe.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class AppUtils {

    /**
     * Shared by every caller and filled by initScreenMetrics; a zero in screenHeight, screenWidth
     * or density makes the next initScreenMetrics call measure again.
     */
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    public static float density = 0;
    /**
     * Stays 1 until initScreenMetrics runs. It then becomes the long/short screen ratio divided by
     * 1.665625, so 1920x1080 gives 1.7778 / 1.665625 ≈ 1.067.
     */
    public static float scale = 1;

    /**
     * Returns false only when no activity resolves the intent, which lets the store helpers fall
     * back to the next URI; other exceptions still propagate.
     */
    private static boolean startActivitySafely(Intent intent, Activity activity) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
        }

        return false;
    }

    /**
     * Delivers a bitmap for url through callback, trying sources in order. An asset URL is loaded
     * directly. Otherwise a file named FileUtils.getFileNameWithoutExt(url) is looked for in the
     * external files dir, then the internal files dir, then the cache dir, and the first that
     * exists is decoded. Only when none exists and the network is up does it download. Offline it
     * shows a dialog and never calls the callback. The callback also stays silent if Glide fails,
     * since only onResourceReady is overridden.
     */
    public static void loadCardImage(final Context context, final String url, final ImageDownloadTask.BitmapCallback callback) {
        if (url.contains("file:///android_asset")) {
            System.out.println("Select local card:" + url);
            RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
            RequestOptions requestOptions = new RequestOptions();
            // Memory cache is skipped, so each call decodes afresh, while the disk cache keeps
            // both source and decoded data.
            requestOptions = requestOptions.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL);
            builder.apply(requestOptions);
            builder.load(url);
            builder.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                    System.out.println("Select local card ready");
                    if (callback != null) {
                        callback.onBitmapReady(bitmap);
                    }
                }
            });

        } else {
            // All three lookups and the download task use the same derived name, so they refer to
            // the same file name in each directory.
            File externalFile = new File(context.getExternalFilesDir(null), FileUtils.getFileNameWithoutExt(url));
            if (externalFile.exists()) {
                System.out.println("Select cache:" + url);
                RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
                builder.load(externalFile);
                RequestOptions requestOptions = new RequestOptions();
                requestOptions = requestOptions.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL);
                builder.apply(requestOptions);
                builder.into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                        if (callback != null) {
                            callback.onBitmapReady(bitmap);
                        }
                    }
                });

            } else {
                File filesDirFile = new File(context.getFilesDir(), FileUtils.getFileNameWithoutExt(url));
                if (filesDirFile.exists()) {
                    System.out.println("Select cache:" + url);

                    RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
                    builder.load(filesDirFile);
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions = requestOptions.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL);
                    builder.apply(requestOptions);
                    builder.into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                            if (callback != null) {
                                callback.onBitmapReady(bitmap);
                            }
                        }
                    });

                } else {
                    // check cache dir
                    File cacheFile = new File(context.getCacheDir(), FileUtils.getFileNameWithoutExt(url));
                    if (cacheFile.exists()) {
                        System.out.println("Select cache:" + url);

                        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
                        builder.load(cacheFile);
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions = requestOptions.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL);
                        builder.apply(requestOptions);
                        builder.into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                                if (callback != null) {
                                    callback.onBitmapReady(bitmap);
                                }
                            }
                        });
                    } else {
                        boolean isOnline = ViewUtils.isNetworkAvailable(context);
                        if (isOnline) {
                            // The task gets the derived file name and runs with the URL. After it
                            // reports completion, Glide fetches the URL itself, without the cache
                            // options used in the other branches.
                            ImageDownloadTask imageDownloadTask = new ImageDownloadTask(context, FileUtils.getFileNameWithoutExt(url), new ImageDownloadTask.DownloadCompleteCallback() {
                                @Override
                                public void onDownloadComplete() {
                                    RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
                                    builder.load(url);
                                    builder.into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                                            if (callback != null) {
                                                callback.onBitmapReady(bitmap);
                                            }
                                        }
                                    });
                                }
                            });
                            imageDownloadTask.execute(url);
                        } else {
                           // Non-cancelable dialog; the empty OK handler just lets the button
                           // dismiss it.
                           new AlertDialog.Builder(context)
                                    .setMessage(context.getString(R.string.no_internet))
                                    .setCancelable(false)
                                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the absolute path of a CreativeArtFrame folder and creates the folder if it is
     * absent. On Android Q and later it sits in the app's external DCIM dir; earlier it sits at
     * the root of shared external storage.
     */
    public static String getSaveDirectory(Context context) {
        String path;
        File dir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), "CreativeArtFrame");
            path = dir.getAbsolutePath();
        } else {
            path = Environment.getExternalStorageDirectory() + "/CreativeArtFrame";
            dir = new File(path);
        }


        if (!dir.exists()) {
            dir.mkdirs();
        }

        return path;
    }


    /**
     * Short screen side over a 640-unit reference width, times density; 1080 px at density 3 gives
     * 1080 / 640 * 3 = 5.0625.
     */
    public static float getScale(Activity activity) {
        initScreenMetrics(activity);
        return ((float) screenWidth) / (640f) * density;
    }

    public static void initScreenMetrics(Activity activity) {
        // Measures only while a cached value is zero, so once all three are set, later display
        // changes are not picked up.
        if (screenHeight == 0 || screenWidth == 0 || density == 0) {
            density = activity.getResources().getDisplayMetrics().density;
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            // On API 13 and below, width and height are stored as reported and follow the current
            // orientation. The newer branch sorts the sides so screenHeight holds the longer one.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
                screenHeight = wm.getDefaultDisplay().getHeight();
                screenWidth = wm.getDefaultDisplay().getWidth();
            } else {
                Point size = new Point();
                wm.getDefaultDisplay().getSize(size);
                int deviceScreenWidth = size.x;
                int deviceScreenHeight = size.y;
                screenHeight = (deviceScreenWidth > deviceScreenHeight) ? deviceScreenWidth : deviceScreenHeight;
                screenWidth = (deviceScreenWidth < deviceScreenHeight) ? deviceScreenWidth : deviceScreenHeight;
            }
            // aspect ratio relative to the 1066x640 reference layout
            scale = new Double(screenHeight * 1.0 / screenWidth * 1.0 / 1.665625).floatValue();
        }
    }

    /**
     * Checks if device is online. Requires permission ACCESS_NETWORK_STATE
     */
    public static boolean isOnline(Context context) {
        // Counts any non-null active network as online without checking isConnected, unlike
        // ViewUtils.isNetworkAvailable.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Builds a new map on each call, keyed by app package name with display labels as values.
     */
    public static HashMap<String, String> getSocialAppNames() {
        HashMap<String, String> mp = new HashMap<String, String>();
        mp.put("com.facebook.katana", "Facebook");
        mp.put("com.facebook.orca", "Messenger");
        mp.put("com.instagram.android", "Instagram");
        mp.put("com.twitter.android", "Twitter");
        return mp;
    }

    /**
     * Rescales each view's current layout size from a 640x1066 reference and replaces its params
     * with LinearLayout params that hold only width and height. Width 320 on a 1080-wide screen at
     * density 3: 320*1080/640 = 540, then 540/3 = 180. Height 533 on a 1920-tall screen:
     * 533*1920/1066 = 960, then 960/3/1.067 ≈ 299 after truncation.
     */
    public static void resizeViews(List<View> views, Activity activity) {
        initScreenMetrics(activity);
        for (View view : views) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The right side is int arithmetic, so the division truncates before the value becomes
            // a float.
            float width = (params.width * screenWidth) / 640;
            int height = (int) (((params.height * screenHeight) / 1066) / density / scale);
            params = new LinearLayout.LayoutParams((int) (width / density), height);
            view.setLayoutParams(params);
        }
    }

    public static void openGooglePlayApp(Activity activity, String appId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // appId goes right after the question mark, so the caller passes the whole query, such as
        // id= plus the package name.
        intent.setData(Uri.parse("market://details?" + appId));
        // Falls back from the store app scheme to the web page and shows a toast only when neither
        // resolves.
        if (!startActivitySafely(intent, activity)) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?" + appId));
            if (!startActivitySafely(intent, activity)) {
                Toast.makeText(activity, "Could not open Android market, please install the market app.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void openDeveloperPage(Activity activity, String devId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // devId fills the id parameter; the fallback order matches openGooglePlayApp.
        intent.setData(Uri.parse("market://developer?id=" + devId));
        if (!startActivitySafely(intent, activity)) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + devId));
            if (!startActivitySafely(intent, activity)) {
                Toast.makeText(activity, "Could not open Android market, please install the market app.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}
