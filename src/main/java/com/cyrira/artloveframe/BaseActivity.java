/*
 * Activity holding ad, rewarded-video, permission and store-dialog logic. onCreate builds the
 * settings that isRemoveAds and isFullOption read, and every ad load checks these, so it must run
 * before initAds. Interstitials are preloaded into interstitialAd and shown by a countdown:
 * startCountdown shows a loading dialog and drives countdownTask from a Timer on the UI thread.
 * Rewarded videos go through showVideoReward, pendingVideoReward and rewardLoadPending: a request
 * with no loaded ad starts a load whose callback shows it, and onRewardEarned runs the callback
 * and closes the reward overlay. Storage and camera requests end in onPermissionGranted, an empty
 * hook.
 */
package com.cyrira.artloveframe;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowMetrics;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.GalleryAdapter;
import app.adapter.ImageAdapter;
import app.drawing.ActionCallback;
import app.drawing.PathCallback;
import app.drawing.TextBinder;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.PrefsEditor;
import app.util.ViewUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends AppCompatActivity {
   /**
    * True while a showVideoReward request waits for a rewarded ad to load; the load callbacks act
    * only while it is set, and each path that acts on it clears it.
    */
   private boolean rewardLoadPending;
    private FirebaseAnalytics analytics;
    /**
     * Callback to run once the user earns a reward; null when no reward request is open.
     */
    protected ActionCallback pendingVideoReward;
   /**
    * Full-screen dialog shown while the countdown tries to show an interstitial; countdownTask
    * dismisses it when the countdown ends.
    */
   protected Dialog loadingDialog;

   /**
    * Non-null only while a countdown runs; countdownTask cancels and clears it once an ad shows or
    * the ticks run out.
    */
   protected Timer countdownTimer = null;
    private Runnable countdownTask;

   /**
    * Ticks left before the countdown gives up; startCountdown resets it, and the task stops once
    * it drops below zero.
    */
   private int remainingTicks = 4;

   // Biến lưu trạng thái ad đã show hay chưa
    private Boolean adShown = false;
    /**
     * Only ever cleared in this class, when a countdown ends.
     */
    protected boolean isWaitingForAd;
    protected InterstitialAd interstitialAd;
   protected Dialog moreAppDialog;
   protected Dialog featuredGamesDialog;
   protected PrefsEditor settings;

   /**
    * Overlay opened by setupVideoRewardButton; Back and onRewardEarned dismiss it and clear this
    * reference.
    */
   protected DialogPlus rewardOverlay = null;
   /**
    * Holds only a fully loaded rewarded ad; loadRewardedAd clears it before each new request.
    */
   private RewardedAd rewardedAd;


   {
      new Random();
      new Handler();
      // Runs on the UI thread once per Timer tick. Each tick decrements first, then tries to show
      // an interstitial until one shows. Example with startCountdown(3): the ticks see 2, 1, 0 and
      // then -1, so four tries are made before it stops with no ad.
      countdownTask = new Runnable() {
         @Override
         public void run() {
            remainingTicks--;

            if (!adShown) {
                adShown = tryShowInterstitial();
            }

            // Boolean.TRUE.equals reads the boxed flag without unboxing it.
            boolean adHadShown = Boolean.TRUE.equals(adShown);

            if (adHadShown || remainingTicks < 0) {
               isWaitingForAd = false;

               // Cancelling stops further ticks; clearing the field marks the countdown as ended.
               if(countdownTimer != null){
                  countdownTimer.cancel();
               }
               countdownTimer = null;

               // When the ad showed, the loading dialog is dismissed one second later instead of
               // at once.
               if (adHadShown) {
                  new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                     @Override
                     public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                           loadingDialog.dismiss();
                        }
                     }
                  }, 1000);
               } else {
                  // Không có ad, tắt dialog ngay
                  if (loadingDialog != null && loadingDialog.isShowing()) {
                     loadingDialog.dismiss();
                  }
               }
            }
         }
      };
   }

    /**
     * Shows the held interstitial and reports true, or reports false when none has loaded. On
     * dismissal the reference is cleared so the same ad is never shown twice, and the next one
     * starts loading.
     */
    private boolean showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    interstitialAd = null;
                    // Load a new ad for the next time
                    loadInterstitialAd();

                }

            });
            interstitialAd.show(this);
            return true;
        }
        return false;
    }

    /**
     * Returns false when no loaded rewarded ad is held; callers then load one and wait.
     */
    private boolean showRewardedAd() {
        if (rewardedAd != null) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdClosed() {
                    // Các hành động sau khi mở khóa xong. Ở đây là khởi tạo lại một RewardedAd để sử
                    // dụng lần sau.
                    loadRewardedAd();
                }

                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // The reward is handled only here, not on close, so closing the ad early runs
                    // no callback.
                    onRewardEarned();
                }

                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                    // Nếu show ads bị lỗi thì cũng load lại ads
                    loadRewardedAd();
                }

                @Override
                public void onRewardedAdOpened() {
                }

            };

            // rewardedAd stays set here; loadRewardedAd, called on close or on failure to show,
            // clears it before requesting the next ad.
            rewardedAd.show(this, adCallback);
            return true;
        }

        return false;
    }

    /**
     * Computes the banner width in dp as the usable width in pixels divided by density. From
     * Android R it subtracts the system-bar insets from the window bounds; before that it uses the
     * display width. Example: 1080 px with no side insets at density 2.75 gives 392.7, cut to 392
     * dp.
     */
    private AdSize getAdSize() {
        // Step 2 - Determine the screen width (less decorations) to use for the ad width.
        int adWidth;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect bounds;
            int widthPixels;
            float density;
            WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
            bounds = windowMetrics.getBounds();
            android.graphics.Insets insets = windowMetrics
                    .getWindowInsets()
                    .getInsetsIgnoringVisibility(
                            android.view.WindowInsets.Type.systemBars());
            widthPixels = bounds.width() - insets.left - insets.right;
            density = getResources().getDisplayMetrics().density;
            adWidth = (int) (widthPixels / density);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            adWidth = (int) (widthPixels / density);
        }

        // Step 3 - Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        super.onPause();
    }

    /** Called right before the activity is closed. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from clearing Glide's memory cache is caught and ignored.
            com.bumptech.glide.Glide.get(this).clearMemory();
        } catch (Exception e) {
        }
    }

    public void onFreeAppsClick(View v) {
        AppUtils.openDeveloperPage(this, "ExampleDeveloper");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only to close a showing reward overlay; otherwise the superclass
        // handles it and goes back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the reward overlay if it is showing
            if (rewardOverlay != null && rewardOverlay.isShowing()) {
                rewardOverlay.dismiss();
                rewardOverlay = null;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds a new dialog on each call and stores it in moreAppDialog, which the close button
     * dismisses. The detail image carries appId as its tag, which is the kind of value OnAppClick
     * reads from a clicked view.
     */
    public void showMoreAppDialog(int resourceID, String appId) {
        moreAppDialog = new Dialog(this,
                R.style.FullHeightDialog);
        moreAppDialog.setContentView(R.layout.dialog_moreapp_detail);
        moreAppDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                // Cancelling, for example with Back, just dismisses the dialog.
                arg0.dismiss();
            }
        });

        Button btnClose = (Button) moreAppDialog.findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreAppDialog.dismiss();
            }
        });
        ImageView imgDetail = (ImageView) moreAppDialog.findViewById(R.id.imgDetailApp);
        imgDetail.setImageResource(resourceID);
        imgDetail.setTag(appId);
        moreAppDialog.show();
    }

    /**
     * Builds a new dialog on each call; the close button and cancelling both dismiss it.
     */
    public void showFeaturedGamesDialog() {
        featuredGamesDialog = new Dialog(this,
                R.style.FullHeightDialog);
        featuredGamesDialog.setContentView(R.layout.dialog_featuredgames);
        featuredGamesDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                arg0.dismiss();
            }
        });

        Button btnClose = (Button) featuredGamesDialog.findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                featuredGamesDialog.dismiss();
            }
        });

        featuredGamesDialog.show();
    }

    public void OnAppClick(View v) {
        // The clicked view's tag is used as the store app id; a view without a tag throws
        // NullPointerException on toString.
        AppUtils.openGooglePlayApp(this, v.getTag().toString());
    }

    /**
     * Resolves fileName to a local name and passes it to handler, which may be null. Asset URLs
     * are passed through unchanged. Otherwise the name from FileUtils.getFileNameWithoutExt is
     * looked up in external files, internal files and then the cache directory, and the first hit
     * reports that name rather than a path. If none has it, an ImageDownloadTask fetches it when
     * the network is up and reports on completion; offline, an alert is shown and handler is never
     * called.
     */
    protected void ensureFileAvailable(String fileName, final PathCallback handler) {
        if(fileName.contains("file:///android_asset")) {
            if (handler != null) {
                handler.onPath(fileName);
            }
            return;
        }
        final String name = FileUtils.getFileNameWithoutExt(fileName);
        File file = new File(this.getExternalFilesDir(null), FileUtils.getFileNameWithoutExt(fileName));

        if (file.exists()) {
            if (handler != null) {
                handler.onPath(name);
            }
        } else {
            //Second, look into the data/data directory
            file = new File(this.getFilesDir(), FileUtils.getFileNameWithoutExt(fileName));
            if (file.exists()) {
                if (handler != null) {
                    handler.onPath(name);
                }
            } else {
                //if this file does not exist in 2 places above
                //Third, look into the cache directory
                file = new File(this.getCacheDir(), FileUtils.getFileNameWithoutExt(fileName));
                if (file.exists()) {
                    if (handler != null) {
                        handler.onPath(name);
                    }
                } else {
                    // Download file
                    if (ViewUtils.isNetworkAvailable(this)) {
                        new ImageDownloadTask(this, name, new ImageDownloadTask.DownloadCompleteCallback() {
                            @Override
                            public void onDownloadComplete() {
                                if (handler != null) {
                                    handler.onPath(name);
                                }
                            }
                        }).execute(fileName);
                    } else {
                        // With cancelable false, the ok button is the only way to close this
                        // alert, and it does nothing else.
                        AlertDialog alertDialog = new AlertDialog.Builder(this)
                                .setMessage(this.getString(R.string.no_internet))
                                .setCancelable(false)
                                .setPositiveButton("ok", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {

                                    }
                                }).
                                        show();
                    }
                }
            }
        }
    }

    public PrefsEditor getSettings(){
        return settings;
    }

    /**
     * Returns true without checking from Android Q on, and also below M or when context or
     * permissions is null. Otherwise it fails on the first permission not granted; an empty list
     * passes.
     */
    protected boolean hasStoragePermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Does nothing when ads are removed; MobileAds is initialized before the banner, interstitial
     * and rewarded loads are started.
     */
    protected void initAds(){
        if(isRemoveAds()) return;

        //Admod
        MobileAds.initialize(this);

        loadBannerIfAllowed();
        loadInterstitialAd();
        loadRewardedAd();
    }

    protected void loadBannerIfAllowed() {
        if(isRemoveAds()) return;

        loadBannerAd();
    }

    /**
     * Needs a LinearLayout with id banner_container in the current layout, or no banner is shown.
     * Each call adds another AdView to that container.
     */
    private void loadBannerAd(){
        LinearLayout adContainer = findViewById(R.id.banner_container);
        if(adContainer == null) return;

        AdView adView = new AdView(BaseActivity.this);

        // Step 1 - Create an AdView and set the ad unit ID on it.
        adView.setAdSize(getAdSize());
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        // Khởi tạo cấu hình Ad
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });
        // Load qc
        adView.loadAd(adRequest);
        adContainer.addView(adView);
    }

    /**
     * Both flags come from the settings built in onCreate and default to false; calling either
     * before onCreate throws because settings is still null.
     */
    public boolean isFullOption() {
        return settings.getBooleanOrDefault("IsFullOption", false);
    }

    public boolean isRemoveAds() {
        return settings.getBooleanOrDefault("IsRemoveAds", false);
    }

    /**
     * Replaces interstitialAd on success and clears it on failure, so a failed load leaves nothing
     * to show; showInterstitialAd calls this again after each dismissal.
     */
    protected void loadInterstitialAd() {
        if(isRemoveAds()) return;

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,
                "YOUR_INTERSTITIAL_AD_UNIT_ID",
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Both entry points run the same three-tick countdown.
     */
    public void startAdCountdownFromCallback(Boolean value) {
        startCountdown(3);
    }

    public void startAdCountdownDefault() {
        startCountdown(3);
    }

    private void loadRewardedAd() {
        // Rewarded loads are skipped only when both flags are set; remove ads alone still loads
        // rewarded ads.
        if(isFullOption() && isRemoveAds()) return;

        // Each call drops the held rewarded ad; the new one is held only once it has loaded, so
        // only a loaded ad is shown. A request waiting for it shows it then.
        rewardedAd = null;
        final RewardedAd loadingAd = new RewardedAd(this, "YOUR_REWARDED_AD_UNIT_ID");
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                rewardedAd = loadingAd;
                // Shows the ad at once only while a showVideoReward request is still waiting;
                // otherwise the ad stays held for the next request.
                if(pendingVideoReward == null || !rewardLoadPending) return;
                rewardLoadPending = false;
                showRewardedAd();
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                // Falls back to an ad held from another load if there is one; otherwise it tells
                // the user and drops the request.
                if(pendingVideoReward == null || !rewardLoadPending) return;
                rewardLoadPending = false;
                if (!showRewardedAd()) {
                    Toast.makeText(BaseActivity.this, getString(R.string.video_reward_load_fail), Toast.LENGTH_SHORT).show();
                    pendingVideoReward = null;
                }
            }
        };

        AdRequest adRequest = new AdRequest.Builder().build();
        loadingAd.loadAd(adRequest, adLoadCallback);
    }

    /**
     * Runs the pending callback once, then clears it and rewardLoadPending so a later load does
     * not show another ad for the same request. It also closes the reward overlay.
     */
    private void onRewardEarned() {
        if (pendingVideoReward != null) {
            rewardLoadPending = false;
            pendingVideoReward.onAction();
            pendingVideoReward = null;

            if (rewardOverlay != null && rewardOverlay.isShowing()) {
                rewardOverlay.dismiss();
                rewardOverlay = null;
            }
        }
    }

    /**
     * Resets the flags before any check, so even an early return leaves them fresh. The countdown
     * runs only when online, with ads on and an interstitial already loaded. It shows the loading
     * dialog and, after 500 ms, starts a Timer that fires every 1000 ms. Timer ticks run on their
     * own thread, so each one posts countdownTask to the UI thread.
     */
    private void startCountdown(int time) {
        adShown = false;
        remainingTicks = time;

        // Nếu online và chưa remove ads
        if (!AppUtils.isOnline(this) || isRemoveAds()) return;

        if (interstitialAd != null) {
            loadingDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.show();

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdownTimer = new Timer();
                    countdownTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(countdownTask);
                        }
                    }, 0, 1000);
                }
            }, 500);
        }
    }
    /**
     * Returns whether an interstitial was shown.
     */
    private boolean tryShowInterstitial() {
        return showInterstitialAd();
    }

    /**
     * Choice 4 asks for camera plus storage with request code 4, and for the camera alone from
     * Android Q on, where storage needs no runtime permission. Any other choice asks for storage
     * with code 3, or from Android R on opens the all-files access settings screen instead.
     */
    public void requestStoragePermission(int choose) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(choose == 4 ? R.string.access_camera_permissions_msg : R.string.access_media_save_permissions_msg));

        builder.setPositiveButton(getString(R.string.continue_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //If request permission for camera
                if (choose == 4) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ActivityCompat.requestPermissions(BaseActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                4);
                    } else {
                        ActivityCompat.requestPermissions(BaseActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                4);
                    }

                }else {
                    // The all-files access settings screens exist from Android R on.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            intent.addCategory("android.intent.category.DEFAULT");
                            Uri uri = Uri.parse(String.format("package:%s", getApplicationContext().getPackageName()));
                            intent.setData(uri);
                            // Request code 2296 is matched in onActivityResult, which checks the
                            // granted access on return.
                            startActivityForResult(intent, 2296);
                        } catch (Exception e) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                            startActivityForResult(intent, 2296);
                        }
                    } else {
                        ActivityCompat.requestPermissions(BaseActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                3);
                    }
                }
            }
        });
        builder.setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Declining only shows a toast; no permission is requested.
                Toast.makeText(BaseActivity.this, getString(R.string.media_access_denied_msg), Toast.LENGTH_SHORT).show();
            }
        });

        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Return from the all-files access screen: granted access reports onPermissionGranted(3),
        // otherwise a toast is shown.
        if (requestCode == 2296) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    onPermissionGranted(3);
                } else {
                    Toast.makeText(this, getString(R.string.media_access_denied_msg), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 3 || requestCode == 4) {
            // Any single denial fails the request, and so does an empty result array, which an
            // interrupted request delivers.
            boolean allGranted = grantResults.length > 0;
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            if (allGranted) {
                // Both storage code 3 and camera code 4 report 3 to onPermissionGranted.
                onPermissionGranted(3);
            } else {
                Toast.makeText(BaseActivity.this, getString(R.string.media_access_denied_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Empty hook called when storage or camera access is granted; subclasses override it to act on
     * that.
     */
    protected void onPermissionGranted(int permissionCode){

    }

    /**
     * The grid is filled only when ids is non-null. Its cells are square, a fifth of the screen
     * width minus 40 px; for example, 1080 px gives (1080 - 40) / 5 = 208 px, with spacing of 6
     * scaled by AppUtils.getScale.
     */
    public void showStickerDownloadMore(String desc, final ArrayList<String> ids, final ActionCallback callback) {

        LayoutInflater li = getLayoutInflater();
        View v = li.inflate(R.layout.sticker_download_more_layout, null);
        TextView descText = (TextView) v.findViewWithTag("text");
        descText.setText(desc);

        GridView gridview = (GridView) v.findViewById(R.id.gridview);

        if(ids != null){
            int spacing = (int)(6 * AppUtils.getScale(this));
            gridview.setHorizontalSpacing(spacing);
            gridview.setVerticalSpacing(spacing);
            int width = (this.getResources().getDisplayMetrics().widthPixels - 40) / 5;
            GalleryAdapter adapter = new GalleryAdapter(BaseActivity.this, ids, new AbsListView.LayoutParams(width,width) , 0, false);
            gridview.setAdapter(adapter);
        }

        // Shows the view in the reward overlay and wires its video button to callback.
        setupVideoRewardButton(v, callback);
    }

    public void showMessageDownloadMore( String desc, ArrayList<String> ids, ActionCallback callback) {

        final View messageView = getLayoutInflater().inflate(R.layout.message_download_more_layout, null);
        TextView descText = (TextView) messageView.findViewWithTag("text");
        descText.setText(desc);
        RecyclerView message_RecyclerView = (RecyclerView) messageView.findViewById(R.id.recyclerView);

            // Each item view is inflated through the activity that owns messageView, then gets
            // value as its text in the button text colour at normal weight.
            message_RecyclerView.setAdapter(new ImageAdapter(ids, new TextBinder() {

                @Override
                public View createView(){
                    return ((Activity) messageView.getContext()).getLayoutInflater().inflate(R.layout.simple_store_message_item2, null, false);
                }

                @Override
                public void bindText(View v, String value) {
                    LinearLayout layout = (LinearLayout) v.findViewById(R.id.message_store_item_linear);
                    layout.setVisibility(View.VISIBLE);
                    TextView text = (TextView)layout.findViewById(R.id.store_messaage_text_view);
                    text.setText(value);
                    text.setTextColor(androidx.core.content.ContextCompat.getColor(messageView.getContext(), R.color.button_text_color));
                    text.setTypeface(text.getTypeface(), Typeface.NORMAL);
                }
            }));

        setupVideoRewardButton(messageView, callback);
    }



    /**
     * Wraps the view in a cancelable, centred DialogPlus, shows it and stores it in rewardOverlay
     * so Back and onRewardEarned can close it. The view must contain an ImageButton tagged
     * videoReward; tapping it starts a video reward when the network is up, and otherwise shows a
     * toast.
     */
    private void setupVideoRewardButton(View messageView, ActionCallback callback){
        DialogPlusBuilder builder = DialogPlus.newDialog(this);
        builder.setContentHolder(new ViewHolder(messageView));
        builder.setCancelable(true);
        builder.setInAnimation(R.anim.abc_fade_in);
        builder.setOutAnimation(R.anim.abc_fade_out);
        builder.setContentBackgroundResource(R.color.image_action_bar);
        builder.setGravity(Gravity.CENTER);
        builder.setPadding(0,10,0,10);
        DialogPlus overlay = builder.create();
        overlay.show();

        rewardOverlay = overlay;

        ImageButton btnGetFreeAssets = (ImageButton)messageView.findViewWithTag("videoReward");
        btnGetFreeAssets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ViewUtils.isNetworkAvailable(getApplicationContext())){
                    showVideoReward(callback);
                }else{
                    Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
            }
        });

        ViewUtils.pulseAnimation(this, btnGetFreeAssets);
    }

    /**
     * Replaces any earlier pending callback. If a loaded ad is held it is shown at once; otherwise
     * the request is marked as waiting and a load starts, whose callback shows the ad or reports
     * failure.
     */
    public void showVideoReward(ActionCallback callback) {
        rewardLoadPending = false;
        pendingVideoReward = callback;
        if (!showRewardedAd()) {
            rewardLoadPending = true;
            Toast.makeText(getApplicationContext(), getString(R.string.video_reward_loading), Toast.LENGTH_LONG).show();
            loadRewardedAd();
        }
    }

    public void logAnalyticsEvent(String eventName, String key, String value) {
        // Does nothing until onCreate has set analytics.
        if (analytics == null) return;
        Bundle params = new Bundle();
        params.putString(key, value);
        analytics.logEvent(eventName, params);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Firebase is initialized before analytics is fetched. settings is created here, so every
        // ad gate and settings read works only after this runs.
        super.onCreate(savedInstanceState);
        FirebaseApp.initializeApp(this);
        settings = new PrefsEditor(getSharedPreferences("Settings", MODE_PRIVATE));
        analytics = FirebaseAnalytics.getInstance(this);
        FirebaseRemoteConfig.getInstance();
    }
}
