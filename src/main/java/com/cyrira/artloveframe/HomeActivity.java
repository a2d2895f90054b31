/*
 * Home screen that routes each feature button to its next screen. A button either starts a
 * selection activity directly with Folder, CategoryName and PhotoStyle extras and then finishes,
 * or it stores photoStyle, extraSetting and sometimes artMask and opens the image picker.
 * MediaActivity calls onImagesPicked after picking, and that method reads those fields to build
 * the MainActivity intent, so they must be set before pickPhotos is called. selectedView remembers
 * the highlighted button so its colour can be reset on resume or on cancel.
 */
package com.cyrira.artloveframe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.util.AppRater;
import app.util.AppUtils;
import app.util.ExitDialog;
import app.util.FileUtils;
import app.util.RemoteConfigLoader;
import app.util.ViewUtils;

public class HomeActivity extends MediaActivity {
    /**
     * Set to this in onCreate; used for the exit dialog and string lookups.
     */
    private Activity activity;
    private int defaultColor = Color.parseColor("#e7e7e7");
    /**
     * Resolved from a colour resource in onCreate, so click handlers depend on onCreate having
     * run.
     */
    private int activeColor;
    /**
     * The tapped button that stays highlighted while the picker or an external page is open;
     * onResume and onPickCancelled restore its default colour.
     */
    private View selectedView;
    private ExitDialog exitDialog;
    /**
     * Mode codes forwarded to MainActivity. Click handlers write them just before opening the
     * picker, and onImagesPicked reads them afterwards.
     */
    private int photoStyle;
    private int extraSetting;
    /**
     * Asset path sent as MASK_INDEX, only when extraSetting is 13 with photoStyle 6.
     */
    private String artMask;

    private void setupViews() {
        AppUtils.getSaveDirectory(this);
        ViewUtils.applyDefaultFont((TextView) this.findViewById(R.id.txtTitle), this);
        Button btnFeatGames = (Button) this.findViewById(R.id.btnFeaturedGames);
        // onCreate calls AppRater.incrementLaunchCount before setupViews, so this read already
        // reflects that call for the current launch.
        SharedPreferences sharedPref = HomeActivity.this.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        long launch_count = sharedPref.getLong("launch_count", 0);
        // Below five recorded launches the featured games button is hidden and has no click
        // listener.
        if (launch_count < 5) {
            btnFeatGames.setVisibility(View.GONE);
        } else {
            btnFeatGames.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFeaturedGamesDialog();
                }
            });
        }

        //set more app images
        LinearLayout btnLoveHeartFrame = (LinearLayout) this.findViewById(R.id.containerLoveHeartFrame);
        // Each promo tile opens a dialog with its large image and an "id=" store query for that
        // app.
        btnLoveHeartFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreAppDialog(R.drawable.pr_large_loveheartframe, "id=com.cyrira.loveheartframe");
            }
        });
        LinearLayout btnJewelsAncient = (LinearLayout) this.findViewById(R.id.containerJewelAncient);
        btnJewelsAncient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreAppDialog(R.drawable.pr_large_jewelancient, "id=com.cyrira.jewelsancient");
            }
        });
        LinearLayout btnLoveGif = (LinearLayout) this.findViewById(R.id.containerLoveGif);
        btnLoveGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreAppDialog(R.drawable.pr_large_lovegif, "id=com.cyrira.lovegifpicture");
            }
        });
        TableLayout containerPrApps = (TableLayout) this.findViewById(R.id.tablePrApps);
        // The promo table uses the same five-launch threshold as the featured games button.
        if (launch_count < 5) {
            containerPrApps.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_home);
        initAds();

        activity = this;
        // SavedPhotosActivity sets GoHome when back returns here, so that return is not counted as
        // a launch.
        if (!getIntent().getBooleanExtra("GoHome", false)) {
            AppRater.incrementLaunchCount(this);
        }
        activeColor = ContextCompat.getColor(this, R.color.home_button_active);

        new RemoteConfigLoader(this).fetchRemoteConfig();
        setupViews();
        // closeMenu dereferences exitDialog, so it must exist before any back press is handled.
        exitDialog = new ExitDialog(this.activity);
        exitDialog.initCacheDir();
    }

    /**
     * Chooses extras by photoStyle; styles without a branch, such as 2 or 5, get only the three
     * common extras. For example, onHeart2ScrapbookClick sets 6 and 13, which sends Folder
     * FreeStyleBg, CategoryName Scrapbook and MASK_INDEX pointing at ArtScrapbook_04.png.
     */
    @Override
    protected void onImagesPicked(String[] imagePaths) {
        Intent options = new Intent(this, MainActivity.class);
        options.putExtra("PhotoStyle", photoStyle);
        options.putExtra("ExtraSetting", extraSetting);
        options.putExtra("SelectedImages", imagePaths);
        if (photoStyle == 6) {
            options.putExtra("Folder", "FreeStyleBg");
            options.putExtra("CategoryName", "Scrapbook");
            options.putExtra("ExtraSetting", extraSetting);
            if (extraSetting == 13) {
                options.putExtra("MASK_INDEX", artMask);
            }
        } else if (photoStyle == 4) {
            options.putExtra("Folder", "FreeStyleBg");
            options.putExtra("CategoryName", "Free Style");
        } else if (photoStyle == 7) {
            options.putExtra("Folder", "PIP");
            options.putExtra("CategoryName", getString(R.string.home_button_pip));
        } else if (photoStyle == 8) {
            options.putExtra("CategoryName", getString(R.string.home_button_art_collage));
        } else if (photoStyle == 3) {
            options.putExtra("ExtraSetting", extraSetting);
        }
        startActivity(options);
        // Finishing removes the home screen from the back stack.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the colour is reset here; selectedView keeps its reference until a cancel clears
        // it.
        if (selectedView != null) selectedView.setBackgroundColor(defaultColor);
    }

    public void onOpenSavePhoto(View view) {
        view.setBackgroundColor(activeColor);
        // The gallery opens only when the save directory has files; otherwise a toast is shown and
        // the highlight is undone straight away.
        if (FileUtils.hasFiles(AppUtils.getSaveDirectory(this))) {
            startActivity(new Intent(this, SavedPhotosActivity.class));
            finish();
        } else {
            Toast.makeText(this, activity.getString(R.string.empty_saved_photo), Toast.LENGTH_LONG).show();
            view.setBackgroundColor(defaultColor);
        }
    }

    @Override
    public void onFreeAppsClick(View view) {
        view.setBackgroundColor(activeColor);
        logAnalyticsEvent("home_activity", "photo", "free_apps");
        // Recording the view lets onResume clear the highlight after returning from the store
        // page.
        selectedView = view;
        AppUtils.openDeveloperPage(this, "CyriRa");
    }

    public void onFreeGamesClick(View view) {
        view.setBackgroundColor(activeColor);
        logAnalyticsEvent("home_activity", "photo", "free_game");
        selectedView = view;
        AppUtils.openDeveloperPage(this, "ASQTeam");
    }

    public void OnLoveGifClick(View view) {
        view.setBackgroundColor(activeColor);
        logAnalyticsEvent("home_activity", "photo", "love_gif");
        selectedView = view;
        // Store links are passed as an "id=" query fragment for AppUtils to open.
        AppUtils.openGooglePlayApp(this, "id=com.cyrira.lovegifpicture");
    }

    public void OnGreetingCardClick(View view) {
        view.setBackgroundColor(activeColor);
        logAnalyticsEvent("home_activity", "photo", "creative_card");
        selectedView = view;
        AppUtils.openGooglePlayApp(this, "id=com.cyrira.christmascard");
    }

    public void OnJellyPopClick(View view) {
        view.setBackgroundColor(activeColor);
        logAnalyticsEvent("home_activity", "photo", "jelly_pop");
        selectedView = view;
        AppUtils.openGooglePlayApp(this, "id=com.asqteam.jellypop");
    }

    public void OnCookieStarClick(View view) {
        view.setBackgroundColor(activeColor);
        logAnalyticsEvent("home_activity", "photo", "cookie_star");
        selectedView = view;
        AppUtils.openGooglePlayApp(this, "id=com.asqteam.cookiestar");
    }

    public void onPhotoEditorClick(View view) {
        view.setBackgroundColor(activeColor);
        logAnalyticsEvent("home_activity", "photo", "Editor");
        selectedView = view;
        // Style 3 with extra 0 opens the picker in single-image mode.
        photoStyle = 3;
        extraSetting = 0;
        pickPhotos(false);
    }

    public void onCardClick(View view) {
        view.setBackgroundColor(activeColor);
        logAnalyticsEvent("home_activity", "photo", "Card");
        // Opens category selection rather than photo selection, and does not record selectedView
        // because this activity finishes.
        Intent options = new Intent(HomeActivity.this, SelectCategoryPhotoActivity.class);
        options.putExtra("Folder", "Card");
        options.putExtra("PhotoStyle", 1);
        startActivity(options);
        finish();
    }

    public void onArtBorderFrameClick(View view) {
        view.setBackgroundColor(activeColor);
        logAnalyticsEvent("home_activity", "photo", "ArtBorderFrame");
        Intent options = new Intent(HomeActivity.this, SelectPhotoActivity.class);
        // The layout must put the label TextView at child index 1; its text becomes CategoryName.
        if (view instanceof ViewGroup) {
            TextView textView = (TextView) ((ViewGroup) view).getChildAt(1);
            options.putExtra("CategoryName", textView.getText());
        }
        options.putExtra("Folder", "BorderFrame");
        options.putExtra("PhotoStyle", 0);
        startActivity(options);
        finish();
    }

    public void onArtCollageClick(View view) {
        view.setBackgroundColor(activeColor);
        logAnalyticsEvent("home_activity", "photo", "ArtCollage");
        selectedView = view;
        photoStyle = 8;
        // The picker is capped at four images, and multiple mode is on because 4 is greater than
        // 1.
        pickPhotosCount(4);
    }

    public void onArtFlowerFrameClick(View view) {
        view.setBackgroundColor(activeColor);
        logAnalyticsEvent("home_activity", "photo", "ArtFlowerFrame");
        Intent options = new Intent(HomeActivity.this, SelectPhotoActivity.class);
        if (view instanceof ViewGroup) {
            TextView textView = (TextView) ((ViewGroup) view).getChildAt(1);
            options.putExtra("CategoryName", textView.getText());
        }
        options.putExtra("Folder", "ArtFlowerFrame");
        options.putExtra("PhotoStyle", 0);
        startActivity(options);
        finish();
    }

    public void onArtLoveCardClick(View view) {
        view.setBackgroundColor(activeColor);
        logAnalyticsEvent("home_activity", "photo", "ArtLoveCard");
        Intent options = new Intent(HomeActivity.this, SelectPhotoActivity.class);
        if (view instanceof ViewGroup) {
            TextView textView = (TextView) ((ViewGroup) view).getChildAt(1);
            options.putExtra("CategoryName", textView.getText());
        }
        options.putExtra("Folder", "ArtLoveCard");
        options.putExtra("PhotoStyle", 1);
        startActivity(options);
        finish();
    }

    public void onArtPhotoClick(View view) {
        view.setBackgroundColor(activeColor);
        logAnalyticsEvent("home_activity", "photo", "ArtPhoto");
        Intent options = new Intent(HomeActivity.this, SelectPhotoActivity.class);
        if (view instanceof ViewGroup) {
            TextView textView = (TextView) ((ViewGroup) view).getChildAt(1);
            options.putExtra("CategoryName", textView.getText());
        }
        options.putExtra("Folder", "ArtPhoto");
        options.putExtra("PhotoStyle", 1);
        startActivity(options);
        finish();
    }

    public void onTextOnArtFlowerPhoto(View view) {
        view.setBackgroundColor(activeColor);
        logAnalyticsEvent("home_activity", "photo", "ArtFlower");
        Intent options = new Intent(HomeActivity.this, SelectPhotoActivity.class);
        if (view instanceof ViewGroup) {
            TextView textView = (TextView) ((ViewGroup) view).getChildAt(1);
            options.putExtra("CategoryName", textView.getText());
        }
        options.putExtra("Folder", "ArtFlowerPhoto");
        options.putExtra("PhotoStyle", 1);
        startActivity(options);
        finish();
    }

    public void onPhotoGridClick(View view) {
        view.setBackgroundColor(activeColor);
        logAnalyticsEvent("home_activity", "photo", "Collage");
        selectedView = view;
        photoStyle = 2;
        // Grid collage uses multi-select with the default limit of nine.
        pickPhotos(true);
    }

    public void onScrapbookClick(View view) {
        logAnalyticsEvent("home_activity", "photo", "Scrapbook");
        selectedView = view;
        // extraSetting 0 means no MASK_INDEX is sent in onImagesPicked.
        extraSetting = 0;
        photoStyle = 6;
        pickPhotos(true);
    }

    public void onArtScrapbookClick(View view) {
        logAnalyticsEvent("home_activity", "photo", "ArtScrapbook");
        selectedView = view;
        extraSetting = 11;
        photoStyle = 6;
        pickPhotos(true);
    }

    public void onHeart1ScrapbookClick(View view) {
        logAnalyticsEvent("home_activity", "photo", "Heart1Scrapbook");
        selectedView = view;
        // The three heart variants differ only in artMask; extraSetting 13 is what makes
        // onImagesPicked forward it.
        extraSetting = 13;
        photoStyle = 6;

        artMask = "file:///android_asset/ArtScrapbook/Large/ArtScrapbook_03.png";
        pickPhotos(true);
    }

    public void onHeart2ScrapbookClick(View view) {
        logAnalyticsEvent("home_activity", "photo", "Heart2Scrapbook");
        selectedView = view;
        extraSetting = 13;
        photoStyle = 6;
        artMask = "file:///android_asset/ArtScrapbook/Large/ArtScrapbook_04.png";
        pickPhotos(true);
    }

    public void onHeart3ScrapbookClick(View view) {
        logAnalyticsEvent("home_activity", "photo", "Heart3Scrapbook");
        selectedView = view;
        extraSetting = 13;
        photoStyle = 6;
        artMask = "file:///android_asset/ArtScrapbook/Large/ArtScrapbook_20.png";
        pickPhotos(true);
    }

    public void onCascadePhotoClick(View view) {
        logAnalyticsEvent("home_activity", "photo", "Cascading");
        selectedView = view;
        photoStyle = 3;
        // Cascade and instance-square share style 3 and differ only in extraSetting, 6 versus 7,
        // in single-image mode.
        extraSetting = 6;
        pickPhotos(false);
    }

    public void onInstanceSquarePhotoClick(View view) {
        logAnalyticsEvent("home_activity", "photo", "InstanceSquare");
        selectedView = view;
        photoStyle = 3;
        extraSetting = 7;
        pickPhotos(false);
    }

    public void onFreeStyleClick(View view) {
        view.setBackgroundColor(activeColor);
        logAnalyticsEvent("home_activity", "photo", "FreeStyle");
        Intent options = new Intent(HomeActivity.this, MainActivity.class);
        // No picker is used; a bundled background asset is passed as the only selected image, with
        // PhotoStyle 10.
        options.putExtra("SelectedImages", new String[]{"file:///android_asset/FreeStyleBg/Large/FreeStyleBg01.png"});
        options.putExtra("PhotoStyle", 10);
        options.putExtra("Folder", "FreeStyleBg");
        options.putExtra("CategoryName", "Free Style");
        startActivity(options);
        finish();
    }

    public void onSingleArtFrameClick(View view) {
        view.setBackgroundColor(activeColor);
        logAnalyticsEvent("home_activity", "photo", "SingleArtFrame");
        Intent options = new Intent(HomeActivity.this, SelectPhotoActivity.class);
        if (view instanceof ViewGroup) {
            TextView textView = (TextView) ((ViewGroup) view).getChildAt(1);
            options.putExtra("CategoryName", textView.getText());
        }
        options.putExtra("Folder", "SingleArtFrame");
        options.putExtra("PhotoStyle", 0);
        startActivity(options);
        finish();
    }

    public void onDoubleArtFrameClick(View view) {
        view.setBackgroundColor(activeColor);
        logAnalyticsEvent("home_activity", "photo", "DoubleArtFrame");
        Intent options = new Intent(HomeActivity.this, SelectPhotoActivity.class);
        if (view instanceof ViewGroup) {
            TextView textView = (TextView) ((ViewGroup) view).getChildAt(1);
            options.putExtra("CategoryName", textView.getText());
        }
        options.putExtra("Folder", "DoubleArtFrame");
        options.putExtra("PhotoStyle", 0);
        startActivity(options);
        finish();
    }

    public void onFrameEffectClick(View view) {
        // the effect folder name is carried in the view's tag
        if (view.getTag() == null) {
            // Views without a tag are ignored, with no highlight and no analytics event.
            return;
        }

        // The tag must be a String, or this cast throws.
        String effectCode = (String) view.getTag();
        view.setBackgroundColor(activeColor);
        logAnalyticsEvent("home_activity", "photo", effectCode);

        // The fields are updated here, but the values are sent directly in the intent below rather
        // than through onImagesPicked.
        extraSetting = 16;
        photoStyle = 0;

        Intent options = new Intent(HomeActivity.this, SelectPhotoActivity.class);
        if (view instanceof ViewGroup) {
            TextView textView = (TextView) ((ViewGroup) view).getChildAt(1);
            options.putExtra("CategoryName", textView.getText());
        }

        options.putExtra("Folder", effectCode);
        options.putExtra("ExtraSetting", extraSetting);
        options.putExtra("PhotoStyle", photoStyle);
        startActivity(options);
        finish();
    }

    public void OnTattooClick(View view) {
        logAnalyticsEvent("home_activity", "photo", "Tattoo");
        // Style 5 has no branch in onImagesPicked, so only PhotoStyle, ExtraSetting 8 and the
        // images are sent.
        photoStyle = 5;
        extraSetting = 8;
        pickPhotos(false);
    }

    public void onPIPFrameClick(View view) {
        view.setBackgroundColor(activeColor);
        logAnalyticsEvent("home_activity", "photo", "PIP");

        Intent options = new Intent(HomeActivity.this, SelectPhotoActivity.class);
        // PIP goes to photo selection with PhotoStyle 7 directly; the field photoStyle is left
        // unchanged.
        options.putExtra("Folder", "PIP");
        options.putExtra("CategoryName", "PIP");
        options.putExtra("PhotoStyle", 7);
        startActivity(options);
        finish();
    }

    public void OnFlowerCrownClick(View view) {
        logAnalyticsEvent("home_activity", "photo", "FlowerCrown");
        photoStyle = 5;
        // Same as tattoo except extraSetting 9.
        extraSetting = 9;
        pickPhotos(false);
    }

    public void OnBlurPhotoClick(View view) {
        // Style 3 with extra 1 in single-image mode; no analytics event is logged.
        photoStyle = 3;
        extraSetting = 1;
        pickPhotos(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void closeMenu() {
        // Uses the dialog built in onCreate.
        exitDialog.showExitDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first dismisses a showing reward overlay and drops it; only the next back opens the
        // exit dialog. Back is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rewardOverlay != null && rewardOverlay.isShowing()) {
                rewardOverlay.dismiss();
                rewardOverlay = null;
            } else {
                closeMenu();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPickCancelled() {
        // Clearing the reference as well means a later onResume leaves that button alone.
        if (selectedView != null) {
            selectedView.setBackgroundColor(defaultColor);
            selectedView = null;
        }
    }
}
