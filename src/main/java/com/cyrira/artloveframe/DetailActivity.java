/*
 * Shows one saved photo full screen and lets the user step through every file in the app's save
 * directory, delete the current one, share it, set it as wallpaper or edit it with a filter
 * toolbar. onCreate calls setupViews, which loads the photo named by the "ImagePath" extra with
 * Glide, builds the path list with loadImageList and wires the buttons. imagePaths and
 * currentIndex are the shared state: the navigation, delete, share, wallpaper and filter handlers
 * all act on the path at currentIndex, so the list must be loaded before any of them runs.
 * filterBitmap holds the unedited photo for the filter toolbar and is recycled when moving to
 * another photo or on destroy. Ads are started by a counter or by random draws through methods of
 * BaseActivity.
 */
package com.cyrira.artloveframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.drawing.ImageSaver;
import app.drawing.StateListener;

import app.util.AppUtils;
import app.util.FileUtils;
import app.util.ViewUtils;

import app.editor.graphics.BitmapUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.cyrira.components.ComboFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DetailActivity extends BaseActivity {

    /**
     * Holds this activity so the anonymous listeners below can pass it as a Context, since this
     * inside them is the listener.
     */
    private Activity activity;
    private ImageView detailImage;
    /**
     * Paths in the order FileUtils.listFilePaths returns them; rebuilt from disk after each
     * delete.
     */
    private ArrayList<String> imagePaths;
    /**
     * Position in imagePaths of the photo on screen; showNext and showPrevious wrap it around at
     * both ends.
     */
    private int currentIndex;
    private Button deleteButton;
    private Button nextButton;
    private Button backButton;
    /**
     * Unedited bitmap that Glide delivers when the filter toolbar opens; the toolbar's reset and
     * onStart redraw the view from it.
     */
    private Bitmap filterBitmap = null;
    /**
     * Static, so the count carries over between instances of this screen within the same process.
     */
    private static int adCounter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, because setupViews looks up every view by id.
        setContentView(R.layout.activity_detail);
        activity = this;
        initAds();
        setupViews();
    }

    /**
     * One of these ids is drawn at random for each photo shown by showCurrentImage.
     */
    private static int[] animations = new int[]{R.anim.alpha, R.anim.ani_alpha, R.anim.ani_main,
        R.anim.fade_in, R.anim.fade, R.anim.slide_in_left, R.anim.slide_in_right };
    /**
     * Decodes the whole file at full size before handing it to WallpaperManager.
     */
    private void setWallpaperFromFile(File imageFile){
        Bitmap image = BitmapFactory.decodeFile(imageFile.getPath()); 
        try {
            WallpaperManager wpm = WallpaperManager.getInstance(getApplicationContext());
            // When either desired dimension is zero or less, the photo is set at its own size with
            // no canvas.
            if(wpm.getDesiredMinimumWidth()>0 && wpm.getDesiredMinimumHeight() > 0){
                // centre the image on a canvas of the wallpaper's desired size
                Bitmap wallpaper = createBlankBitmap(wpm.getDesiredMinimumWidth(), wpm.getDesiredMinimumHeight());
                Bitmap alignedWallpaper = overlayBitmap(wallpaper, image);
                wpm.setBitmap(alignedWallpaper);
            }
            else {
                wpm.setBitmap(image);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed set is not reported as done.
            return;
        }
        // The toast is posted through runOnUiThread so it also works when called off the UI
        // thread. It is shown only when setBitmap succeeded.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "Wallpaper has been set", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * ARGB_8888 keeps an alpha channel, four bytes per pixel, so areas not covered by the photo
     * stay transparent.
     */
    public static Bitmap createBlankBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * An empty list sends the user home rather than indexing into it.
     */
    private void showCurrentImage(){
    	if(imagePaths.size() == 0){
    		goHome();
    		return;
    	}
        // Every call counts one shown photo; the 12th, 24th, 36th and so on start an ad countdown.
        adCounter ++;
        Random random = new Random();
        if(adCounter % 12 == 0) {
            startAdCountdownFromCallback(false);
        }
        Uri currentUri = Uri.fromFile(new File(imagePaths.get(currentIndex)));
        int id = animations[random.nextInt(animations.length)];
        RequestBuilder<Drawable> glideRequest = Glide.with(this)
                .load(currentUri);
        // Disk caching is on for every stage, but Glide's memory cache is skipped for this load.
        glideRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true));
        glideRequest.into(detailImage);
    }

    /**
     * The extra is set to true, and this screen is finished so that back from the home screen does
     * not return to it.
     */
    private void goHome() {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("GoHome", true);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The "ImagePath" extra must be present, since its value is turned into a File right away.
     */
    private void setupViews() {
        Intent intent = getIntent();
        String imagePath = intent.getStringExtra("ImagePath");
        //FIRST PHOTO IN DETAIL PHOTOS
        System.out.println("Image Path:"+imagePath);
        Uri imageUri = Uri.fromFile(new File(imagePath));
        detailImage = (ImageView) findViewById(R.id.imgDetail);
        RequestBuilder<Drawable> glideRequest = Glide.with(this).load(imageUri);
        glideRequest.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true));
        // Once the first photo is ready and ads are not removed, nextInt(5) yields 0 to 4 and only
        // 2 starts the countdown, a one in five chance. Returning false lets Glide still put the
        // drawable into detailImage.
        glideRequest.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if(!isRemoveAds()) {
                    Random random = new Random();
                    if(random.nextInt(5) == 2){
                        startAdCountdownDefault();
                    }
                }
                return false;
            }
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        });
        glideRequest.into(detailImage);
        // Runs after the first load is queued; currentIndex then becomes the position of the
        // passed path, which every later handler reads.
        loadImageList(imagePath);

        //HOME
        Button btnHome = (Button) findViewById(R.id.btnHome);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }            
        });
        //DELETE PHOTO
        deleteButton = (Button) findViewById(R.id.btnDelete);
        setupDeleteButton();
        //NEXT ARROW
        nextButton = (Button) findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNext();
            }            
        });
        //BACK ARROW
        backButton = (Button) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrevious();
            }            
        });
        //FACEBOOK
        Button btnShareFB = (Button) findViewById(R.id.btnShareFB);
        btnShareFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logAnalyticsEvent("share_photo", "app", "Facebook");
                // This share button is wired without an install check; shareToApp shows an install
                // prompt when no matching app is found.
                shareToApp(imagePaths.get(currentIndex), "com.facebook.katana");
            }            
        });
        //MESSENGER
        if(isPackageInstalled("com.facebook.orca")){
            Button btnMessenger = (Button) findViewById(R.id.btnShareMessenger);
            btnMessenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logAnalyticsEvent("share_photo", "app", "Messenger");
                shareToApp(imagePaths.get(currentIndex), "com.facebook.orca");
            }            
            });
        }
        else {
            LinearLayout messengerContainer = findViewById(R.id.containerMessenger);
            messengerContainer.setVisibility(View.GONE);
        }
        if(isPackageInstalled("com.instagram.android")){
            Button btnInstagram = (Button) findViewById(R.id.btnShareInstagram);
            btnInstagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logAnalyticsEvent("share_photo", "app", "Instagram");
                    shareToApp(imagePaths.get(currentIndex), "com.instagram.android");
                }            
            });
        }
        else {
            LinearLayout instagramContainer = findViewById(R.id.containerInstagram);
            instagramContainer.setVisibility(View.GONE);
        }
        //TWITTER
        if(isPackageInstalled("com.twitter.android")){
            Button btnTwitter = (Button) findViewById(R.id.btnTwitter);
            btnTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logAnalyticsEvent("share_photo", "app", "Twitter");
                    shareToApp(imagePaths.get(currentIndex), "com.twitter.android");
                }            
            });
        }
        else {
            LinearLayout twitterContainer = findViewById(R.id.containerTwitter);
            twitterContainer.setVisibility(View.GONE);
        }
        //OTHER EVENTS
        Button btnShare = (Button) findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }            
        });
        Button btnSetWallpaper = (Button) findViewById(R.id.btnWallpaper);
        btnSetWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while setting the wallpaper is caught here so the click cannot
                // crash the screen.
                try{
                    File imageFile = new File(imagePaths.get(currentIndex));
                    setWallpaperFromFile(imageFile);
                    logAnalyticsEvent("set_wallpaper", "app", "btnWallpaper");
                    Random random = new Random();
                    // nextInt(20) equals 2 in one case out of twenty, so an ad countdown starts
                    // about once per twenty wallpaper sets.
                    if(random.nextInt(20) == 2)
                        startAdCountdownFromCallback(false);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }            
        });
        setupFilterToolbar();

        //FEATURED GAMES
        Button btnFeaturedGame = (Button) findViewById(R.id.btnFeaturedGames);
        // Reads a launch count kept under the "apprater" preferences; a missing key reads as 0.
        SharedPreferences prefs = getSharedPreferences("apprater", Context.MODE_PRIVATE);
        long launchCount = prefs.getLong("launch_count", 0);
        // Counts 0 to 4 hide the button; from the fifth launch on it opens the featured games
        // dialog.
        if(launchCount < 5){
            btnFeaturedGame.setVisibility(View.GONE);
        }
        else {
            btnFeaturedGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFeaturedGamesDialog();
                }
            });
        }
    }
    /**
     * The handler gives the toolbar the unedited bitmap as original and whatever detailImage
     * currently draws as result, and saveBitmap shows each preview in the view. The listener
     * resets the view to the original on start and writes the edited image over the current file
     * on stop.
     */
    private void setupFilterToolbar(){
        ComboFilter filterToolbar = (ComboFilter) findViewById(R.id.filterToolbar);
        filterToolbar.setHandler(new ImageSaver() {
            @Override
            public void reset() {
                // Shows the unedited photo again, discarding the preview on screen.
                detailImage.setImageDrawable(new BitmapDrawable(getResources(), filterBitmap));
            }

            @Override
            public Bitmap getOriginal() {
                return filterBitmap;
            }

            @Override
            public Bitmap getResult() {
                // Converts the drawable on screen, preview included, back to a bitmap for the
                // toolbar.
                return BitmapUtils.drawableToBitmap(detailImage.getDrawable());
            }

            @Override
            public void saveBitmap(Bitmap bmp, String usedSticker) {
                detailImage.setImageDrawable(new BitmapDrawable(getResources(), bmp));
                if (usedSticker != null)
                    logAnalyticsEvent("use_sticker", "detail_filter", usedSticker);
            }
        });
        filterToolbar.setActionListener(new StateListener() {
            @Override
            public void onStart() {
                // Starts each edit from the unedited photo, not from an earlier preview.
                detailImage.setImageDrawable(new BitmapDrawable(getResources(), filterBitmap));
            }

            @Override
            public void onStop() {
                // overwrite the current photo with the filtered image
                Bitmap filteredBitmap = BitmapUtils.drawableToBitmap(detailImage.getDrawable());
                try {
                    File imageFile = new File(imagePaths.get(currentIndex));
                    // Opening the stream truncates the file, so the edited image fully replaces
                    // the photo on disk.
                    FileOutputStream fOut = new FileOutputStream(imageFile);
                    // Always written as JPEG at quality 100, whatever the file's extension.
                    filteredBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                    fOut.close();
                    Random r = new Random();
                    // nextInt(36) equals 2 once in 36 cases, so roughly one saved edit in 36
                    // starts an ad countdown.
                    if(r.nextInt(36) == 2)
                        startAdCountdownFromCallback(false);
                }
                catch(IOException e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * The match is by exact string equality, so the extra must use the same path form that
     * listFilePaths returns.
     */
    private void loadImageList(String oldPath){
        imagePaths = FileUtils.listFilePaths(AppUtils.getSaveDirectory(this));
        currentIndex = imagePaths.indexOf(oldPath);
    }
    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot find, and that exception
     * is the only not-installed signal used.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    // draws the second bitmap centred over the first
    public static Bitmap overlayBitmap(Bitmap firstBitmap, Bitmap secondBitmap) {
        // The result takes the first bitmap's size and pixel config and starts as a copy of it.
        Bitmap bitmap = Bitmap.createBitmap(firstBitmap.getWidth(), firstBitmap.getHeight(),
                firstBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(firstBitmap, new Matrix(), null);
        // Offsets use integer division. For a 1080x1920 canvas and a 1200x1600 photo, x = 540 -
        // 600 = -60 and y = 960 - 800 = 160, so 60 pixels are cut off each side and 160-pixel
        // bands stay above and below.
        canvas.drawBitmap(secondBitmap, firstBitmap.getWidth() / 2 - secondBitmap.getWidth() / 2,
                firstBitmap.getHeight() / 2 - secondBitmap.getHeight() / 2, null);
        return bitmap;
    }
    private void setupDeleteButton(){
    	//hide the filter toolbar initially
        ViewUtils.fadeOut(activity, findViewById(R.id.filterToolbar), R.anim.slide_out_bottom);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Not cancelable, so only the two buttons can close the dialog.
                builder.setMessage(R.string.confirm_delete_photo).setCancelable(false)
                        .setPositiveButton(R.string.agree_delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                if(imagePaths != null && imagePaths.size() > 0){
                                    int status = FileUtils.deleteFile(imagePaths.get(currentIndex));
                                    // A status of 1 means the file was deleted; any other value
                                    // shows the failure toast.
                                    if(status == 1){
                                        Toast.makeText(activity, R.string.delete_success, Toast.LENGTH_LONG).show();
                                        Random r = new Random();
                                        if(r.nextInt(18) == 2)
                                            startAdCountdownFromCallback(true);
                                    }
                                    else{
                                        Toast.makeText(activity, R.string.delete_fail, Toast.LENGTH_LONG).show();
                                    }
                                    String saveDir = AppUtils.getSaveDirectory(DetailActivity.this);
                                    // The list is rebuilt whether or not the delete worked, while
                                    // currentIndex keeps its old value. With five photos and index
                                    // 3 deleted, four remain and showPrevious shows index 2, the
                                    // photo before it; deleting index 0 wraps to the last photo.
                                    imagePaths = FileUtils.listFilePaths(saveDir);
                                    if(imagePaths.size() > 0){
                                        showPrevious();
                                        if(filterBitmap != null) {
                                            filterBitmap.recycle();
                                            filterBitmap = null;
                                        }
                                        System.gc();
                                    }
                                    else{
                                        // With no photos left, navigation and the toolbar are
                                        // hidden before returning home.
                                        nextButton.setVisibility(View.INVISIBLE);
                                        backButton.setVisibility(View.INVISIBLE);
                                        LinearLayout toolbar = activity.findViewById(R.id.toolbar);
                                        toolbar.setVisibility(View.INVISIBLE);
                                        goHome();
                                    }
                                }
                            }
                        })
                        .setNegativeButton(R.string.no_delete, null);
                builder.show();
            }
        });
        
    }
    /**
     * Sends a content Uri from FileProvider rather than a file Uri; getUriForFile throws
     * IllegalArgumentException if the path lies outside the provider's configured roots.
     */
    private void shareImage(){
    	Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		String path = imagePaths.get(currentIndex);
		File filePath = new File(path);
		Uri photoURI = FileProvider.getUriForFile(this, 
		          getString(R.string.file_provider_authority), filePath);
		shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
	    startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }
    /**
     * Slides the toolbar in from the bottom when visible is true, out otherwise.
     */
    private void setToolbarVisible(int toolbarId, boolean visible){
        View toolbar = findViewById(toolbarId);
        if(visible)
            ViewUtils.fadeIn(activity, toolbar, R.anim.slide_in_bottom);
        else
            ViewUtils.fadeOut(activity, toolbar, R.anim.slide_out_bottom);
    }
    private void showPrevious(){
        //hide the filter toolbar first
        ViewUtils.fadeOut(activity, findViewById(R.id.filterToolbar), R.anim.slide_out_bottom);
		// Wraps from the first photo to the last: index 0 of five becomes 4.
		currentIndex--;
		if(currentIndex < 0){
			currentIndex = imagePaths.size() - 1;
		}
        showCurrentImage();
		// Recycled only after the next photo is requested, because filterBitmap belongs to the
		// photo being left.
		if(filterBitmap != null) {
            filterBitmap.recycle();
            filterBitmap = null;
        }
        System.gc();
    }
    private void showNext(){
        //hide the filter toolbar first
        ViewUtils.fadeOut(activity, findViewById(R.id.filterToolbar), R.anim.slide_out_bottom);
		// Wraps past the last photo to the first: index 4 of five becomes 0.
		currentIndex++;
		if(currentIndex >= imagePaths.size()){
			currentIndex = 0;
		}
        showCurrentImage();
        if(filterBitmap != null) {
            filterBitmap.recycle();
            filterBitmap = null;
        }
        System.gc();
	}
    public void OnShowFilterToolbarClick(View v) {
        // The previous original is dropped, not recycled, before a new one is requested: Glide
        // still holds it and it may be the photo shown. filterBitmap stays null until Glide
        // delivers the bitmap asynchronously, so the toolbar handlers can see null if used right
        // after opening.
        filterBitmap = null;
        System.out.println("Filter toolbar click");
        RequestBuilder<Bitmap> bmpRequest = Glide.with(this).asBitmap();
        // Loads the current photo as a bitmap; the toolbar slides in right away without waiting
        // for this load.
        bmpRequest.load(imagePaths.get(currentIndex));
        bmpRequest.apply(new RequestOptions().skipMemoryCache(true));
        bmpRequest.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                filterBitmap = resource;
            }
        });
        setToolbarVisible(R.id.filterToolbar, true);
    }

    public void shareToApp(String path, String appPackageName) {
        List<Intent> intentList = new ArrayList<Intent>();
        Intent shareIntent = new Intent();
        shareIntent.setAction(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                Intent intent = new Intent();
                String packageName = info.activityInfo.packageName;
                if(packageName.contains(appPackageName)){
                    intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                    intent.setAction(android.content.Intent.ACTION_SEND);
                    intent.setType("image/*");
                    File filePath = new File(path);
                    Uri photoURI = FileProvider.getUriForFile(this,
                            getString(R.string.file_provider_authority), filePath);
                    intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    intent.setPackage(packageName);
                    intentList.add(intent);
                }
            }
            if (!intentList.isEmpty()) {
                System.out.println("Have Intent");
                Intent chooserIntent = Intent.createChooser(intentList.remove(0),
                        "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
                startActivity(chooserIntent);
            } else {
                // The app's display name comes from the map in AppUtils keyed by package name.
                Toast toast = Toast.makeText(activity, "Please install "+AppUtils.getSocialAppNames().get(appPackageName), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The bitmap is recycled before super.onDestroy, while this activity still holds it.
        if(filterBitmap != null)
            filterBitmap.recycle();
        filterBitmap = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open filter toolbar; only when it is not visible does it go home.
        // Returning true consumes the key, so the default finish does not also run.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (findViewById(R.id.filterToolbar).getVisibility() == View.VISIBLE) {
                ViewUtils.fadeOut(activity, findViewById(R.id.filterToolbar), R.anim.slide_out_bottom);
            }
            else {
                goHome();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Only delegates to the base class; nothing is saved or released here.
        super.onPause();
    }
}
