/*
 * Runs the photo editor screen: one StickerView canvas plus a set of bottom tool panels, all
 * configured by the "PhotoStyle" and "ExtraSetting" intent extras. onCreate calls
 * setupBottomButtons, which reads those extras, builds the button row, loads assetItems and calls
 * initStickerView; after the first layout pass setupInitialImage loads the starting image(s), and
 * 500 ms later updateToolbarVisibility opens the startup panel. Panels are built lazily by
 * ensureToolbar and switched by showToolbar, which keeps currentToolbar as the single record of
 * what is open. Picked photos come back through onImagesPicked into applyPickedBitmap, which
 * routes them by the addingGridPhoto and addingUserPhoto flags, and unlock counts for frames,
 * stickers and messages are persisted in settings under per-group keys.
 */
package com.cyrira.artloveframe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.editor.adapter.ColorPickerAdapter;
import app.drawing.ActionCallback;
import app.drawing.BitmapCallback;
import app.drawing.EditorListener;
import app.drawing.FolderItem;
import app.drawing.ImageSaver;
import app.drawing.MessageGroup;
import app.drawing.ResultCallback;
import app.drawing.ShapeConfig;
import app.drawing.ShapeGroup;
import app.drawing.StateListener;
import app.drawing.StickerInfo;
import app.editor.image.BitmapLoader;
import app.editor.graphics.BitmapUtils;
import app.editor.pages.BackgroundPageFragment;
import app.editor.pages.FontFragment;
import app.editor.pages.GridSettingFragment;
import app.editor.pages.MessageStoreFragment;
import app.editor.pages.SettingsFragment;
import app.editor.pages.ShadowSettingFragment;
import app.editor.pages.StickerSettingFragment;
import app.editor.pages.TabPageFragment;
import app.editor.pages.TextStylePageFragment;
import app.util.AppUtils;
import app.util.BlurUtils;
import app.util.FileUtils;
import app.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyrira.components.BlurImageView;
import com.cyrira.components.BlurPIPView;
import com.cyrira.components.ComboFilter;
import com.cyrira.components.CropImageCtrlView;
import com.cyrira.components.EffectView;
import com.cyrira.components.GridtBackgroundView;
import com.cyrira.components.IconTextSmartTab;
import com.cyrira.components.PhotoEffectView;
import com.cyrira.components.SelectBackgroundView;
import com.cyrira.components.SelectColorView;
import com.cyrira.components.StickerTabView;
import com.cyrira.sticker.DrawableSticker;
import com.cyrira.sticker.ClipSticker;
import com.cyrira.sticker.Sticker;
import com.cyrira.sticker.StickerItem;
import com.cyrira.sticker.StickerView;
import com.cyrira.sticker.TextSticker;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Holds all editing state in instance fields that the callbacks below read and write on the main
 * thread. Members used here but not declared in this class, such as settings, rewardOverlay,
 * pickPhotos, logAnalyticsEvent and the ad countdown methods, come from its superclass chain.
 */
public class MainActivity extends MediaActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    private StickerView stickerView;
    /**
     * Uptime in milliseconds of the last back press that reached the exit branch of onKeyDown; a
     * second press within 1200 ms of it leaves the editor. Starts at 0.
     */
    private long lastBackPressTime;
    /**
     * Read from the "PhotoStyle" extra in setupBottomButtons (default 3). It decides which buttons
     * exist, how setupInitialImage builds the canvas, which panel opens at start and how big
     * picked photos are decoded.
     */
    private int photoStyle;
    /**
     * Read from the "ExtraSetting" extra (default 0). It picks variants inside a style, such as
     * the wood frame, the photo mask, the startup blur or filter panel, and whether StickerItem
     * selections use the art toolbar (value 13).
     */
    private int extraSetting;
    /**
     * Shape groups for the current category, loaded from "<Folder>.xml" in setupBottomButtons for
     * styles 0, 1, 4, 6, 7, 9 and 10, or replaced by an "ArtCollage<N>.xml" list for style 8 as
     * the clip count changes. It stays null when no Folder extra is given, and the frame, card,
     * background and grid lists all read it.
     */
    ArrayList<ShapeGroup> assetItems;
    /**
     * Absolute path written by saveCanvasToFile; it is reset to null first, so a failed save
     * leaves null and openDetailAfterSave reports the error instead of opening the detail screen.
     */
    private String savedImagePath = null;

    /**
     * True only when the text editor was opened by double-tapping a TextSticker; applyTextSticker
     * then edits the current sticker instead of creating a new one. The Text buttons set it back
     * to false.
     */
    private boolean isEditingText;
    /**
     * Colour used for new text stickers and shown in the edit field. setupBottomButtons sets the
     * initial value and each palette click replaces it; showTextEditor falls back to white while
     * it is 0.
     */
    private int textColor;
    /**
     * Cleared every time the editor opens and set by a palette click, so an edited sticker only
     * takes a new colour if the user picked one during this edit.
     */
    private boolean textColorChanged;
    /**
     * Placeholder text for new text stickers, from a string resource or the non-empty
     * "DEFAULT_TEXT" extra. applyTextSticker substitutes it for empty input, and showTextEditor
     * shows an empty field instead of it. Being static, the last activity instance to set it wins.
     */
    private static String defaultEditText;
    /**
     * Asset path of the typeface given to every new TextSticker; set in setupBottomButtons before
     * any sticker is created.
     */
    private static String defaultFontPath;

    /**
     * Count of text and image stickers added in this session; from the second one onward each
     * addition rolls a 1-in-30 ad chance.
     */
    private int textStickerCount = 0;
    private int imageStickerCount = 0;

    /**
     * Tell applyPickedBitmap where the next picked photo goes: a new grid slot, a new free
     * StickerItem, or, when both are false, into the current sticker. applyPickedBitmap resets
     * both after every pick.
     */
    private boolean addingGridPhoto = false;
    private boolean addingUserPhoto = false;

    /**
     * Sticker the settings toolbars act on. It can differ from stickerView's current sticker (the
     * Filter button sets it to the background), is cleared when a sticker is removed, and
     * getActiveSticker falls back to the view's current sticker while it is null.
     */
    private Sticker selectedSticker;
    /**
     * Panel that was current when the crop panel opened; showToolbar restores it when the crop
     * panel closes, since crop does not hide the panel beneath it.
     */
    private int savedToolbar;
    /**
     * Id of the panel treated as open; R.id.defaultToolbar means only the button row is up.
     * showToolbar, onKeyDown and the root click listener all key off this value.
     */
    private int currentToolbar = R.id.defaultToolbar;

    /**
     * Created during construction on the main thread, so delayed posts (the 500 ms startup panel
     * and the 700 ms filter tab) run on the UI thread.
     */
    final Handler handler = new Handler();

    /**
     * Fills the frame panel with the unlocked part of assetItems. Needs the "Folder" extra and an
     * integer resource of that name; if getIdentifier finds none it returns 0 and getInteger
     * throws Resources.NotFoundException. The unlocked count is the larger of the stored count and
     * that resource, or the whole list under the full option.
     */
    private void setupFrameToolbar()
    {
        String group = getIntent().getExtras().getString("Folder");
        int resId = getResources().getIdentifier(group, "integer", getPackageName());
        int display = getResources().getInteger(resId);
        int startIndex = Math.max(settings.getIntOrZero(group), display);
        if(isFullOption()) startIndex = assetItems.size();

        ArrayList<ShapeGroup> backgrounds = assetItems;
        // Example: resource 5, stored 8, 20 assets gives startIndex 8, so the list holds items 0
        // to 7 plus the add-more tile. With startIndex at or past the size, the full list is
        // passed and no tile is added.
        if(startIndex < assetItems.size())
        {
            // The subList is copied into a new list so adding the tile below cannot change
            // assetItems itself.
            backgrounds = new ArrayList<>(assetItems.subList(0, startIndex));
            ShapeGroup addMore = new ShapeGroup();
            addMore.thumb = "file:///android_asset/Shape/btn_addmore.png";
            addMore.large = "file:///android_asset/Shape/btn_addmore.png";
            // The same add-more tile object goes at both ends, so the list has startIndex + 2
            // entries and a click on either reaches the add-more branch.
            backgrounds.add(addMore);
            backgrounds.add(0, addMore);
        }
        SelectBackgroundView bgView = findViewById(R.id.frameToolbar);
        bgView.setBackgrounds(backgrounds, new ResultCallback()
        {
            @Override
            public void onResult(Bitmap result, String imgPath, List<ShapeConfig> configs, Bitmap mask) {
                logAnalyticsEvent("use_sticker", "frame", FileUtils.getFileNameWithExt(imgPath));
                if(imgPath.equals("file:///android_asset/Shape/btn_addmore.png")) {
                    String title = String.format(getResources().getString(R.string.frame_download_more), getIntent().getExtras().getString("CategoryName"));
                    final String group = getIntent().getExtras().getString("Folder");
                    int resId = getResources().getIdentifier(group, "integer", getPackageName());
                    int display = getResources().getInteger(resId);
                    // The unlock start is recomputed at click time, so it reflects any unlock that
                    // happened after the panel was built.
                    final int start = Math.max(settings.getIntOrZero(group), display);
                    // Previews up to the next 10 locked frames; with start 8 and 12 assets it
                    // shows items 8 to 11.
                    ArrayList<ShapeGroup> assets = new ArrayList<>(assetItems.subList(start, Math.min(start + 10, assetItems.size())));
                    showStickerDownloadMore(title, ShapeGroup.getThumbs(assets), new ActionCallback() {
                        @Override
                        public void onAction() {
                            // After the reward, the new count is capped at the list size, saved,
                            // and setupFrameToolbar runs again so the panel's list is rebuilt with
                            // the extra frames.
                            int unlocked = Math.min(start + 10, assetItems.size());
                            settings.putInt(group, unlocked);
                            settings.commitEdits();
                            setupFrameToolbar();
                            logAnalyticsEvent("video_reward", "type", "frame_more");
                        }
                    });
                }
                else
                {
                    // A frame without shape configs keeps the clip templates already on the
                    // canvas.
                    if(configs != null)
                    {
                        stickerView.setClipTemplates(configs);
                    }
                    // addBackgroundImage also moves the image toolbar to sit against the new
                    // background.
                    addBackgroundImage(new BitmapDrawable(getResources(), result));
                    // Style 7 uses the frame's mask bitmap and clears the grid drawable; the
                    // blurred copy is set again once a photo goes into the clip.
                    if(photoStyle == 7) {
                        stickerView.setPipMask(mask);
                        stickerView.setGridDrawableAndFit(null);
                    }
                    // nextInt(70) yields 0 to 69 and only 2 matches, so each frame choice has a
                    // 1-in-70 chance to start the ad countdown.
                    if(new Random().nextInt(70) == 2) startAdCountdownFromCallback(Boolean.FALSE);
                }
            }
        });
        bgView.showGroupClose();
    }

    /**
     * Adds a picked sticker image as a plain DrawableSticker, which selection maps to the image
     * toolbar. Only from the second image sticker onward does each add roll the 1-in-30 chance.
     */
    private void addImageSticker(Drawable drawable) {
        DrawableSticker sticker = new DrawableSticker(drawable);
        stickerView.addSticker(sticker);
        imageStickerCount++;
        if(imageStickerCount >= 2)
        {
            Random rand = new Random();
            int value = rand.nextInt(30);
            if(value == 2) {
                startAdCountdownFromCallback(Boolean.FALSE);
            }
        }
    }

    /**
     * Connects the colour panel for the grid background to stickerView. Every event replaces the
     * grid background with one kind of fill and then calls invalidate so the canvas redraws with
     * it.
     */
    private void setupGridBackgroundToolbar()
    {
        SelectColorView view = findViewById(R.id.gridBackgroundToolbar);
        view.showCloseButton();
        view.setHandler(new EditorListener() {
            @Override
            public void onSourceChanged(Bitmap source) {
                stickerView.setGridBitmapPattern(new BitmapDrawable(getResources(), source));
                stickerView.invalidate();
            }

            @Override
            public void onResultChanged(Bitmap result) {
                stickerView.setGridImage(new BitmapDrawable(getResources(), result));
                stickerView.invalidate();
            }

            @Override
            public void onColorSelected(int color) {
                stickerView.setGridBackgroundSolidColor(color);
                stickerView.invalidate();
            }

            // The positions array is not passed on; the colours go to a gradient with a top-left
            // to bottom-right orientation.
            @Override
            public void onColorsChanged(int[] colors, float[] positions) {
                stickerView.setGridRadialGradient(GradientDrawable.Orientation.TL_BR, colors);
                stickerView.invalidate();
            }

            @Override
            public void onFilterChanged(boolean horizontal, boolean vertical, int[] colors, float[] positions, int type) {
                // Vertical wins when both flags are set; with neither set only the redraw happens.
                if(vertical)
                {
                    stickerView.setGridLinearGradient(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                }
                else if(horizontal)
                {
                    stickerView.setGridLinearGradient(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                }
                stickerView.invalidate();
            }

            @Override
            public void onReset() {
            }
        });
    }

    /**
     * Four tabs share GridSettingFragment. ViewPager does not call onPageSelected for the page
     * shown first, so initToolbarContent applies the settings for the current page when the panel
     * opens.
     */
    private void setupGridToolbar() {
        IconTextSmartTab toolbar = findViewById(R.id.gridToolbar);
        toolbar.addTabs(new Object[]{
                R.drawable.ic_collage, R.drawable.ic_aspect_ratio, R.drawable.format, R.drawable.stroke
        }, new String[]{getString(R.string.grid_layout), getString(R.string.ratio), getString(R.string.text_toolbar_format), getString(R.string.text_toolbar_stroke)},
                GridSettingFragment.class);
        final ViewPager pager = toolbar.getViewPager();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                GridSettingFragment.applyGridPageSettings(pager, position);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Only user drags change opacity, and only for a DrawableSticker, so the programmatic
     * setProgress in initToolbarContent (fromUser false) never writes back. Progress is used
     * directly as the alpha value.
     */
    private void setupOpacitySeekBar() {
        SeekBar seekBar = findViewById(R.id.seekBarOpacity);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser && stickerView.getCurrentSticker() instanceof DrawableSticker)
                {
                    stickerView.getCurrentSticker().setAlpha(progress);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Tab titles and folders come from MultiBackground.xml in the same order, so entry i of the
     * folder list set as the pager tag belongs to tab i.
     */
    private void setupMultiBackgroundToolbar() {
        IconTextSmartTab toolbar = findViewById(R.id.multiBackgroundToolbar);
        ArrayList<FolderItem> items = FolderItem.loadItems(this, "MultiBackground.xml");
        String[] titles = new String[items.size()];
        List folders = new ArrayList<>(items.size());
        for(int i = 0; i < items.size(); i++)
        {
            titles[i] = items.get(i).name;
            folders.add(items.get(i).folder);
        }
        toolbar.addTabs(null, titles, BackgroundPageFragment.class);
        toolbar.getViewPager().setTag(folders);
    }

    /**
     * Same unlock and add-more truncation as the toolbar setups, applied to a caller-given list
     * and callback; refreshGridBackground uses it for the art grid page. It has the same
     * Resources.NotFoundException case when no integer resource matches the group.
     */
    private void populateBackgroundList(SelectBackgroundView bgView, String group, ArrayList<ShapeGroup> assetItems, ResultCallback callback)
    {
        int resId = getResources().getIdentifier(group, "integer", getPackageName());
        int display = getResources().getInteger(resId);
        int startIndex = Math.max(settings.getIntOrZero(group), display);
        if(isFullOption()) startIndex = assetItems.size();

        ArrayList<ShapeGroup> backgrounds = assetItems;
        if(startIndex < assetItems.size())
        {
            backgrounds = new ArrayList<>(assetItems.subList(0, startIndex));
            ShapeGroup addMore = new ShapeGroup();
            addMore.thumb = "file:///android_asset/Shape/btn_addmore.png";
            addMore.large = "file:///android_asset/Shape/btn_addmore.png";
            backgrounds.add(addMore);
            backgrounds.add(0, addMore);
        }
        bgView.setBackgrounds(backgrounds, callback);
    }

    private void initStickerToolbar() {
    }
    /**
     * The initial image is loaded from a one-shot global layout listener because setupInitialImage
     * needs the view's measured height to place the image toolbar. The listener removes itself
     * first so later layouts do not reload the image, using the older method name below API 16.
     */
    private void initStickerView() {
        System.gc();
        stickerView = findViewById(R.id.sticker_view);
        stickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
                    stickerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    stickerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Styles 2, 8 and 9 start from a plain drawable background; their photos are
                // placed into clips later in setupInitialImage.
                Object source = null;
                if(photoStyle == 2 || photoStyle == 8 || photoStyle == 9)
                {
                    source = ContextCompat.getDrawable(MainActivity.this, R.drawable.photogrid_background_1_1);
                    setupInitialImage((Drawable) source);
                }
                else
                {
                    source = getIntent().getExtras().getStringArray("SelectedImages")[0];
                    boolean isSelectLocal = getIntent().getExtras().getBoolean("IS_SELECT_LOCAL");
                    // Default decode box of 1920 pixels per side for the first selected image.
                    int targetWidth = 1920, targetHeight = 1920;
                    // Styles 3 and 5 and local picks decode at the larger screen side capped at
                    // 1920: a 1080 x 2340 screen gives 1920, a 720 x 1280 screen gives 1280.
                    boolean largePhoto = photoStyle == 3 || photoStyle == 5 || isSelectLocal;
                    if(largePhoto)
                    {
                        targetWidth = Math.min(Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels), 1920);
                        targetHeight = targetWidth;
                    }
                    else
                    {
                        // Non-asset names are looked up in the files dir, then external files,
                        // then cache; the cache path is used even if that file does not exist.
                        // Styles 6 and 4 ignore the photo here and use a fixed asset background,
                        // because their photos become stickers in setupInitialImage.
                        if (!((String) source).contains("file:///android_asset/")) {
                            File sdcardFile = null;
                            if (photoStyle != 6 && photoStyle != 4) {
                                sdcardFile = new File(MainActivity.this.getFilesDir(), (String) source);
                                if (!sdcardFile.exists()) {
                                    sdcardFile = new File(MainActivity.this.getExternalFilesDir(null), (String) source);
                                    if (!sdcardFile.exists()) {
                                        sdcardFile = new File(MainActivity.this.getCacheDir(), (String) source);
                                    }
                                }
                                source = sdcardFile;
                            } else {
                                source = "file:///android_asset/FreeStyleBg/Large/FreeStyleBg01.png";
                            }

                        }
                    }
                    Bitmap image = null;
                    // Asset URLs lose their prefix so the asset loader gets a path relative to the
                    // assets folder.
                    if (source.toString().contains("file:///android_asset/")) {
                        image = BitmapLoader.loadAssetBitmap(MainActivity.this, source.toString().replace("file:///android_asset/", ""));
                    } else {
                        // source is still a String or has become a File here, and the loader
                        // receives it as an Object.
                        image = BitmapLoader.loadBitmap(MainActivity.this, source, targetWidth, targetHeight);
                    }
                    Drawable drawable = new BitmapDrawable(getResources(), image);
                    setupInitialImage(drawable);
                }
            }
        });

        stickerView.setLocked(false);
        stickerView.setConstrainSticker(true);
        // Selection picks the toolbar by sticker type. ClipSticker, StickerItem and TextSticker
        // are checked before DrawableSticker, so subclasses of DrawableSticker must stay ahead of
        // it in this chain.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            // A ClipSticker opens its panel only when it is filled; tapping an empty slot opens
            // nothing.
            @Override
            public void onStickerClicked(Sticker sticker) {
                selectedSticker = sticker;
                if(sticker instanceof ClipSticker)
                {
                    if(((ClipSticker) sticker).filled)
                    {
                        showToolbar(R.id.frameActionToolbar, true);
                    }
                }
                else if(sticker instanceof StickerItem)
                {
                    if(extraSetting == 13)
                    {
                        showToolbar(R.id.artUserStickerToolbar, true);
                    }
                    else
                    {
                        showToolbar(R.id.userStickerToolbar, true);
                    }
                }
                else if(sticker instanceof TextSticker)
                {
                    showToolbar(R.id.textToolbar, true);
                }
                else if(sticker instanceof DrawableSticker)
                {
                    showToolbar(R.id.imageToolbar, true);
                }
            }

            @Override
            public void onStickerRemoved(Sticker sticker) {
                // The panel hidden depends on the removed sticker's type, with the same
                // extraSetting 13 split as selection, and the selection is then cleared. Each
                // removal rolls a 1-in-20 ad chance.
                Log.d(TAG, "onStickerDeleted");
                if(sticker instanceof TextSticker)
                {
                    showToolbar(R.id.textToolbar, false);
                }
                else if(sticker instanceof ClipSticker)
                {
                    showToolbar(R.id.frameActionToolbar, false);
                }
                else if(sticker instanceof StickerItem)
                {
                    if(extraSetting == 13)
                    {
                        showToolbar(R.id.artUserStickerToolbar, false);
                    }
                    else
                    {
                        showToolbar(R.id.userStickerToolbar, false);
                    }
                }
                else if(sticker instanceof DrawableSticker)
                {
                    showToolbar(R.id.imageToolbar, false);
                }
                selectedSticker = null;
                Random rand = new Random();
                int value = rand.nextInt(20);
                if (value == 2) {
                    startAdCountdownFromCallback(Boolean.FALSE);
                }
            }

            @Override
            public void onStickerDragEnded(Sticker sticker) {
                Log.d(TAG, "onStickerDragFinished");
            }

            // Both flags are cleared so the picked photo takes the replace-current-sticker branch
            // of applyPickedBitmap.
            @Override
            public void onStickerSelected(Sticker sticker) {
                addingUserPhoto = false;
                addingGridPhoto = false;
                pickPhotos(false);
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                Log.d(TAG, "onStickerFlipped");
            }

            // A text sticker reopens the editor in edit mode with its text; a clip sticker toggles
            // fitMax and is refitted at once.
            @Override
            public void onStickerDoubleClicked(Sticker sticker) {
                Log.d(TAG, "onDoubleTapped: double tap will be with two click");
                if (sticker instanceof TextSticker) {
                    isEditingText = true;
                    showTextEditor(((TextSticker) sticker).getText());
                }
                else if(sticker instanceof ClipSticker)
                {
                    ((ClipSticker) sticker).fitMax = !((ClipSticker) sticker).fitMax;
                    stickerView.fitClipSticker((ClipSticker) sticker, false);
                }
            }

            @Override
            public void onStickerAdded(Sticker sticker) {
                Log.d(TAG, "onStickerAdded");
            }

            @Override
            public void onStickerZoomEnded(Sticker sticker) {
                Log.d(TAG, "onStickerZoomFinished");
            }

            @Override
            public void onStickerEmptyClicked() {
                Log.d(TAG, "onBackgroundOnClick");
            }
        });
    }

    /**
     * Eight tabs share TextStylePageFragment. On a page change, if the active sticker is not text,
     * the view's current sticker is adopted when it is text; otherwise the page is left without an
     * update.
     */
    private void setupTextToolbar()
    {
        IconTextSmartTab toolbar = findViewById(R.id.textToolbar);
        toolbar.addTabs(new Object[]{
                R.drawable.format, R.drawable.font, R.drawable.color, R.drawable.ic_text_shadow, R.drawable.stroke, R.drawable.spacing,
                        R.drawable.ic_change_photo, R.drawable.ic_border_style
            }, new String[]{
                getString(R.string.text_toolbar_format), getString(R.string.text_toolbar_font), getString(R.string.text_toolbar_color),
                getString(R.string.text_toolbar_shadow), getString(R.string.text_toolbar_stroke), getString(R.string.text_toolbar_spacing),
                getString(R.string.background), getString(R.string.border)
            }, TextStylePageFragment.class);
        final ViewPager pager = toolbar.getViewPager();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if(!(getActiveSticker() instanceof TextSticker))
                {
                    if(!(stickerView.getCurrentSticker() instanceof TextSticker))
                        return;
                    selectedSticker = stickerView.getCurrentSticker();
                }
                TextStylePageFragment.updateControlValues(pager, position);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Runs 500 ms after the initial image and opens the startup panel. The style picks a first
     * panel, then the blur, filter and card blocks can each open another and overwrite
     * currentToolbar, so the last match wins while the earlier panels stay visible: style 7 with
     * extraSetting 1 shows the frame panel and then the blur panel as current.
     */
    private void updateToolbarVisibility()
    {
        boolean displayBackground = getIntent().getBooleanExtra("IS_DISPLAY_BACKGROUND", false);
        if(photoStyle == 6 || photoStyle == 10 || photoStyle == 4)
        {
            currentToolbar = R.id.multiBackgroundToolbar;
            ensureToolbar(R.id.multiBackgroundToolbar);
            findViewById(R.id.multiBackgroundToolbar).setVisibility(View.VISIBLE);
        }
        else if(photoStyle == 7)
        {
            currentToolbar = R.id.frameToolbar;
            ensureToolbar(R.id.frameToolbar);
            findViewById(R.id.frameToolbar).setVisibility(View.VISIBLE);
            // The blur-PIP panel is created but left hidden so findViewById can find it when
            // applyPickedBitmap reads its blur percent.
            ensureToolbar(R.id.blurPipToolbar);
        }
        else if(photoStyle == 2)
        {
            currentToolbar = R.id.gridToolbar;
            ensureToolbar(R.id.gridToolbar);
            findViewById(R.id.gridToolbar).setVisibility(View.VISIBLE);
        }
        else if(photoStyle == 9)
        {
            currentToolbar = R.id.artgridToolbar;
            ensureToolbar(R.id.artgridToolbar);
            findViewById(R.id.artgridToolbar).setVisibility(View.VISIBLE);
        }
        else if(photoStyle == 5)
        {
            currentToolbar = R.id.lovelyFaceToolbar;
            ensureToolbar(R.id.lovelyFaceToolbar);
            StickerTabView tab = findViewById(R.id.lovelyFaceToolbar);
            tab.setVisibility(View.VISIBLE);
            // Preselects a tab of the face sticker panel: extraSetting 4 to 9, 5 to 10, 8 to 12
            // and 9 to 11.
            if (extraSetting == 4 || extraSetting == 5 || extraSetting == 8 || extraSetting == 9) {
                int select = 9;
                if(extraSetting == 5) select = 10;
                else if(extraSetting == 8) select = 12;
                else if(extraSetting == 9) select = 11;
                tab.setCurrentTab(select);
            }
        }
        if (extraSetting == 1 || extraSetting == 7 || extraSetting == 6 || extraSetting == 14) {
            currentToolbar = R.id.blurToolbar;
            ensureToolbar(R.id.blurToolbar);
            findViewById(R.id.blurToolbar).setVisibility(View.VISIBLE);
            initToolbarContent(R.id.blurToolbar);
        }
        if (extraSetting == 2 || extraSetting == 3) {
            currentToolbar = R.id.filterToolbar;
            ensureToolbar(R.id.filterToolbar);
            findViewById(R.id.filterToolbar).setVisibility(View.VISIBLE);
            initToolbarContent(R.id.filterToolbar);
            // The tab is chosen 700 ms later on the main thread: tab 4 for extraSetting 2, tab 23
            // for 3.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ComboFilter comboFilter = findViewById(R.id.filterToolbar);
                    if(extraSetting == 2)
                    {
                        comboFilter.selectTab(4);
                    }
                    else
                      comboFilter.selectTab(23);
                }
            }, 700);
        }
        if(displayBackground)
        {
            currentToolbar = R.id.cardToolbar;
            ensureToolbar(R.id.cardToolbar);
            findViewById(R.id.cardToolbar).setVisibility(View.VISIBLE);
        }
        stickerView.invalidate();
    }

    // Creates a bottom toolbar on first use and fills its content.
    private void ensureToolbar(int toolbarId) {
        // An existing view, created earlier or declared in the layout, ends the call, so each
        // panel is built and wired only once and listeners are not added twice.
        if (findViewById(toolbarId) != null) {
            return;
        }
        ViewGroup parent = findViewById(R.id.maingroup);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View view = null;
        // Each branch creates the panel widget and its height: large, medium or small dimensions,
        // full height for crop and blur, or wrap content.
        if (toolbarId == R.id.stickerToolbar) {
            view = new StickerTabView(this);
        } else if (toolbarId == R.id.userStickerToolbar) {
            view = new IconTextSmartTab(this);
            params.height = (int)(getResources().getDimension(R.dimen.toolbar_large_height));
        } else if (toolbarId == R.id.artUserStickerToolbar) {
            view = new IconTextSmartTab(this);
            params.height = (int)(getResources().getDimension(R.dimen.toolbar_large_height));
        } else if (toolbarId == R.id.gridToolbar) {
            view = new IconTextSmartTab(this);
            params.height = (int)(getResources().getDimension(R.dimen.toolbar_large_height));
        } else if (toolbarId == R.id.artgridToolbar) {
            view = new IconTextSmartTab(this);
            params.height = (int)(getResources().getDimension(R.dimen.toolbar_large_height));
        } else if (toolbarId == R.id.effectToolbar) {
            view = new EffectView(this);
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.image_action_bar));
        } else if (toolbarId == R.id.textToolbar) {
            view = new IconTextSmartTab(this);
            params.height = (int)(getResources().getDimension(R.dimen.toolbar_large_height));
        } else if (toolbarId == R.id.frameToolbar) {
            view = new SelectBackgroundView(this);
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.image_action_bar));
        } else if (toolbarId == R.id.frameEffectToolbar) {
            view = new PhotoEffectView(this);
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.image_action_bar));
        } else if (toolbarId == R.id.cardToolbar) {
            view = new SelectBackgroundView(this);
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.image_action_bar));
        } else if (toolbarId == R.id.filterToolbar) {
            view = new ComboFilter(this);
            params.height = (int)(getResources().getDimension(R.dimen.toolbar_medium_height));
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.image_action_bar));
        } else if (toolbarId == R.id.frameActionToolbar) {
            view = new IconTextSmartTab(this);
            params.height = (int)(getResources().getDimension(R.dimen.toolbar_large_height));
        }
        else if (toolbarId == R.id.cropToolbar) {
            view = new CropImageCtrlView(this);
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        else if (toolbarId == R.id.blurToolbar) {
            view = new BlurImageView(this);
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        else if (toolbarId == R.id.backgroundToolbar) {
            view = new SelectBackgroundView(this);
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.image_action_bar));
        }
        else if (toolbarId == R.id.lovelyFaceToolbar) {
            view = new StickerTabView(this, false, "LovelyFaceSticker.xml");
        }
        else if (toolbarId == R.id.blurPipToolbar) {
            // The blur-PIP panel gets fresh parameters that place it above the default button row
            // instead of at the parent's bottom.
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, R.id.defaultToolbar);
            view = new BlurPIPView(this);
        } else if (toolbarId == R.id.gridBackgroundToolbar) {
            view = new SelectColorView(this);
            params.height = (int)(getResources().getDimension(R.dimen.toolbar_small_height));
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.image_action_bar));
            ((SelectColorView)view).showTabs(getSupportFragmentManager(), R.id.gridColorViewPagerId, false, true);
        } else if (toolbarId == R.id.multiBackgroundToolbar) {
            view = new IconTextSmartTab(this);
            params.height = (int)(getResources().getDimension(R.dimen.toolbar_small_height));
        }

        // Ids without a builder branch create nothing here; their views must already be in the
        // layout.
        if (view != null) {
            view.setId(toolbarId);
            view.setVisibility(View.INVISIBLE);
            view.setLayoutParams(params);
            parent.addView(view);
        }

        // Setup runs after addView because the setup methods look the panel up by id; ids without
        // a setup method (crop, blur, face stickers, blur-PIP) only need the widget itself.
        if(toolbarId == R.id.stickerToolbar) {
            initStickerToolbar();
        } else if (toolbarId == R.id.userStickerToolbar) {
            setupUserStickerToolbar();
        } else if (toolbarId == R.id.artUserStickerToolbar) {
            setupArtUserStickerToolbar();
        } else if (toolbarId == R.id.gridToolbar) {
            setupGridToolbar();
        } else if (toolbarId == R.id.artgridToolbar) {
            setupArtGridToolbar();
        } else if (toolbarId == R.id.effectToolbar) {
            setupEffectToolbar();
        } else if (toolbarId == R.id.textToolbar) {
            setupTextToolbar();
        } else if (toolbarId == R.id.frameToolbar) {
            setupFrameToolbar();
        } else if (toolbarId == R.id.frameEffectToolbar) {
            setupFrameEffectToolbar();
        } else if (toolbarId == R.id.cardToolbar) {
            setupCardToolbar();
        } else if (toolbarId == R.id.filterToolbar) {
            setupFilterToolbar();
        } else if (toolbarId == R.id.frameActionToolbar) {
            setupFrameActionToolbar();
        } else if (toolbarId == R.id.backgroundToolbar) {
            setupBackgroundToolbar();
        } else if (toolbarId == R.id.gridBackgroundToolbar) {
            setupGridBackgroundToolbar();
        } else if (toolbarId == R.id.multiBackgroundToolbar) {
            setupMultiBackgroundToolbar();
        }
    }

    /**
     * Two tabs share ShadowSettingFragment, and each page change refreshes that page from the
     * current state.
     */
    private void setupArtGridToolbar() {
        IconTextSmartTab toolbar = findViewById(R.id.artgridToolbar);
        toolbar.addTabs(new Object[]{
            R.drawable.ic_collage, R.drawable.ic_box_shadow
        }, new String[]{getString(R.string.grid_layout), getString(R.string.text_toolbar_shadow)},
            ShadowSettingFragment.class);
        final ViewPager pager = toolbar.getViewPager();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ShadowSettingFragment.refreshPage(pager, position);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Six tabs share SettingsFragment; page changes apply only when the selection is a
     * StickerItem, so another sticker type leaves the page as it was.
     */
    private void setupUserStickerToolbar() {
        IconTextSmartTab toolbar = findViewById(R.id.userStickerToolbar);
        toolbar.addTabs(new Object[]{
                R.drawable.format, R.drawable.ic_shape, R.drawable.ic_border_style, R.drawable.ic_photo_advance_filter, R.drawable.ic_filter_frames, R.drawable.ic_box_shadow
                }, new String[]{
                getString(R.string.text_toolbar_format), getString(R.string.shape), getString(R.string.border), getString(R.string.Filter), getString(R.string.frame), getString(R.string.text_toolbar_shadow)
            },
            SettingsFragment.class);
        final ViewPager pager = toolbar.getViewPager();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if(selectedSticker instanceof StickerItem)
                {
                    SettingsFragment.applySettingValue(pager, position, (StickerItem) selectedSticker);
                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Variant of the user sticker panel for extraSetting 13, with four TabPageFragment tabs and
     * the same StickerItem check.
     */
    private void setupArtUserStickerToolbar() {
        IconTextSmartTab toolbar = findViewById(R.id.artUserStickerToolbar);
        toolbar.addTabs(new Object[]{
                R.drawable.format, R.drawable.ic_shape, R.drawable.ic_box_shadow, R.drawable.ic_photo_advance_filter
            }, new String[]{
                getString(R.string.text_toolbar_format), getString(R.string.shape), getString(R.string.text_toolbar_shadow), getString(R.string.Filter)},
            TabPageFragment.class);
        final ViewPager pager = toolbar.getViewPager();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if(selectedSticker instanceof StickerItem)
                {
                    TabPageFragment.applyTabValue(pager, position, (StickerItem) selectedSticker);
                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Builds the edit popup on first use, then fills the field: a valid text other than the
     * placeholder is shown for editing, anything else gives an empty field. defaultEditText must
     * already be set by setupBottomButtons. The keyboard is forced open for the field.
     */
    private void showTextEditor(String text)
    {
        if(((ViewGroup) findViewById(R.id.editTextToolbar)).getChildCount() == 0)
            setupTextEditPopup();
        textColorChanged = false;
        LinearLayout textPopup = findViewById(R.id.editTextToolbar);
        EditText editText = textPopup.findViewById(R.id.add_text_edit_text);
        if (isValidText(text) && !defaultEditText.equals(text)) {
            editText.setText(text);
        } else {
            editText.setText("");
        }

        editText.setTextColor(textColor == 0 ? getResources().getColor(R.color.white) : textColor);
        showToolbar(R.id.editTextToolbar, true);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Puts a picked bitmap on the canvas by one of three routes, chosen by the flags set before
     * pickPhotos: a new grid slot, a new StickerItem, or the current sticker's image.
     */
    private void applyPickedBitmap(Bitmap bitmap)
    {
        Drawable drawable = null;
        if(addingGridPhoto)
        {
            // The new clip count is one more than the current one: with 3 clips, templates from
            // Grid/4/4_000.json make room for a fourth.
            int clipIndex = stickerView.getClipStickerCount() + 1;
            // Style 8 reloads its collage list for the new count and applies the first entry's
            // image and configs.
            if(photoStyle == 8) {
                String cateFolder = "ArtCollage" + clipIndex;
                assetItems = ShapeGroup.loadShapeGroups(this, cateFolder + ".xml");
                applyCollageBitmap(BitmapLoader.loadAssetBitmap(this, assetItems.get(0).large.replace("file:///android_asset/", "")), assetItems.get(0).configs);
            }
            else {
                ArrayList<ShapeConfig> configs = ShapeConfig.loadShapes(this, "Grid/" + clipIndex + "/" + clipIndex + "_000.json");
                stickerView.setClipTemplates(configs);
            }
            // When the new count reaches the maximum (9, or 4 for style 8) the button tagged "Add"
            // is hidden, so no further grid photo can be started.
            int maxPhoto = 9;
            if (photoStyle == 8) maxPhoto = 4;
            if(clipIndex == maxPhoto) {
                ViewGroup mainToolbar = findViewById(R.id.defaultToolbar);
                View addButton = mainToolbar.findViewWithTag("Add");
                addButton.setVisibility(View.GONE);
            }
            // The bitmap fills the last frame, and that sticker becomes the selection for the
            // frame panel.
            stickerView.setLastFrameImage(new BitmapDrawable(getResources(), bitmap));
            selectedSticker = stickerView.getCurrentSticker();
            showToolbar(R.id.frameActionToolbar, true);
            Random rand = new Random();
            int value = rand.nextInt(82);
            if(value == 2) startAdCountdownFromCallback(Boolean.FALSE);
        }
        else if(addingUserPhoto)
        {
            drawable = new BitmapDrawable(getResources(), bitmap);
            StickerItem sticker = new StickerItem(drawable);
            stickerView.addSticker(sticker);
            selectedSticker = sticker;
            if(extraSetting == 13)
            {
                showToolbar(R.id.artUserStickerToolbar, true);
            }
            else
            {
                showToolbar(R.id.userStickerToolbar, true);
            }
            if(photoStyle == 4)
            {
                // Style 4 frames every added photo with wood frame 02 when extraSetting is 0 and
                // with frame 05 for any other value.
                if(extraSetting == 0)
                    sticker.setFrame((NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.wood_frame_02));
                else
                    sticker.setFrame((NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.wood_frame_05));
            }
            else if(photoStyle == 6)
            {
                if(extraSetting == 10)
                {
                    sticker.setShape(2);
                }
                else if(extraSetting == 11)
                {
                    // A random shape index from maskIndexes; index 24 also gets line style 2.
                    Random rand = new Random();
                    int maskIndex = maskIndexes.get(rand.nextInt(maskIndexes.size()));
                    sticker.setShape(maskIndex);
                    if(maskIndex == 24) sticker.setLineStyle(2);
                }
                else if(extraSetting == 13)
                {
                    // The "MASK_INDEX" extra is matched against ArtScrapbook.xml by large path;
                    // non-asset masks are searched in files, external files and then cache, the
                    // same order as the initial photo.
                    String artMask = getIntent().getStringExtra("MASK_INDEX");
                    ArrayList<ShapeGroup> artMasks = ShapeGroup.loadShapeGroups(this, "ArtScrapbook.xml");
                    ShapeGroup group = ShapeGroup.findByLarge(artMasks, artMask);
                    String maskPath = group.large;
                    Bitmap maskBitmap = null;
                    if (maskPath.contains("file:///android_asset/")) {
                        maskBitmap = BitmapLoader.loadAssetBitmap(this, maskPath.replace("file:///android_asset/", ""));
                    } else {
                        File sdcardFile = new File(MainActivity.this.getFilesDir(), artMask);
                        if (!sdcardFile.exists()) {
                            sdcardFile = new File(MainActivity.this.getExternalFilesDir(null), artMask);
                            if (!sdcardFile.exists()) {
                                sdcardFile = new File(MainActivity.this.getCacheDir(), artMask);
                            }
                        }
                        int targetWidth = 1920, targetHeight = 1920;
                        maskBitmap = BitmapLoader.loadBitmap(this, sdcardFile, targetWidth, targetHeight);
                    }
                    sticker.setBitmap(maskBitmap);
                    sticker.setBlurRadius(0.4f);
                }
            }
            Random rand = new Random();
            int value = rand.nextInt(76);
            if(value == 2) startAdCountdownFromCallback(Boolean.FALSE);

        }
        else
        {
            // With both flags false the bitmap replaces the current sticker's image: a ClipSticker
            // gets a new frame image, any other sticker a new background.
            selectedSticker = stickerView.getCurrentSticker();
            Sticker currentSticker = stickerView.getCurrentSticker();
            if(currentSticker instanceof ClipSticker)
            {
                stickerView.setCurrentFrameImage(new BitmapDrawable(getResources(), bitmap));
                showToolbar(R.id.frameActionToolbar, true);
                if(photoStyle == 7)
                {
                    // In style 7 a blurred copy, at the percent set on the blur-PIP panel, also
                    // becomes the grid drawable behind the clip.
                    Bitmap result = BlurUtils.applyBlur(MainActivity.this, bitmap, ((BlurPIPView) findViewById(R.id.blurPipToolbar)).getBlurPercent());
                    stickerView.setGridDrawableAndFit(new BitmapDrawable(MainActivity.this.getResources(), result));
                    stickerView.invalidate();
                }
            }
            else
            {
                drawable = new BitmapDrawable(getResources(), bitmap);
                currentSticker.setBackground(drawable);
                if(extraSetting == 13)
                {
                    showToolbar(R.id.artUserStickerToolbar, true);
                }
                else
                {
                    showToolbar(R.id.userStickerToolbar, true);
                }
            }
            Random rand = new Random();
            int value = rand.nextInt(84);
            if(value == 2) startAdCountdownFromCallback(Boolean.FALSE);
        }
        // After a grid photo the background list is refreshed for the new clip count. Both flags
        // are then cleared so the next pick defaults to replacing the current sticker.
        stickerView.invalidate();

        if(addingGridPhoto)
        {
            refreshGridBackground();
        }
        addingGridPhoto = false;
        addingUserPhoto = false;
    }

    private boolean isValidText(String text) {
        // Rejects null, the literal string "null", and text that is empty after trimming.
        return text != null && !text.equals("null") && !text.trim().equals("");
    }



    /**
     * Saving is refused while any clip slot is still empty. Without storage permission it asks
     * with request code 3 and onPermissionGranted starts the save; otherwise the button is
     * disabled before SaveImagesTask runs. v is null when the save comes from the back dialog.
     */
    public void onSavePhoto(View v) {
        if(!stickerView.areAllClipStickersVisible())
        {
            Toast.makeText(this, getString(R.string.no_select_image_for_frame), Toast.LENGTH_LONG).show();
            return;
        }
        if (!hasStoragePermissions(this, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
            requestStoragePermission(3);
        }
        else
        {
            if(v != null) v.setEnabled(false);
            new SaveImagesTask(this).execute();
        }
    }

    /**
     * The shape drawable is sized to the collage bitmap so the background takes that bitmap's
     * dimensions and aspect. The cast needs the resource to be a GradientDrawable, and the bitmap
     * must not be null.
     */
    final void applyCollageBitmap(Bitmap bitmap, List<ShapeConfig> configs) {
        System.out.println("applyArtCollage");
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.photogrid_background_1_1);
        ((GradientDrawable) drawable).setSize(bitmap.getWidth(), bitmap.getHeight());
        addBackgroundImage(drawable);
        // Without configs a single template of type 1 spanning points (0,0) to (1,1) is used, the
        // same default as styles 0 and 7 in setupInitialImage.
        if (configs == null) {
            ShapeConfig config = new ShapeConfig();
            config.type = 1;
            PointF p1 = new PointF(0, 0);
            PointF p2 = new PointF(1, 1);
            config.points = Arrays.asList(p1, p2);
            configs = Arrays.asList(config);
        }
        stickerView.setClipTemplates(configs);
        stickerView.setPipMask(bitmap);
        stickerView.invalidate();
    }

    /**
     * Removes the current sticker and rebuilds the templates for the reduced count: from 4 clips
     * to 3 it loads Grid/3/3_000.json. Style 8 also reloads ArtCollage3.xml and its image, and the
     * background list is refreshed.
     */
    public void refreshCollage() {
        stickerView.removeCurrentSticker();
        int clipIndex = stickerView.getClipStickerCount();
        ArrayList<ShapeConfig> configs = ShapeConfig.loadShapes(this, "Grid/" + clipIndex + "/" + clipIndex + "_000.json");
        stickerView.setClipTemplates(configs);
        stickerView.invalidate();
        showToolbar(R.id.frameActionToolbar, false);
        if(photoStyle == 8) {
            String cateFolder = "ArtCollage" + stickerView.getClipStickerCount();
            assetItems = ShapeGroup.loadShapeGroups(this, cateFolder + ".xml");
            Bitmap bitmap = BitmapLoader.loadAssetBitmap(this, assetItems.get(0).large.replace("file:///android_asset/", ""));
            applyCollageBitmap(bitmap, assetItems.get(0).configs);
        }
        refreshGridBackground();
    }

    /**
     * Leaving goes home for styles 3, 5, 2, 8, 4 and 10, for style 6 without a "CategoryFolder"
     * extra, or when there is no "Folder" extra and the pick was not local; otherwise it returns
     * to the photo picker for the same category. A missing "PhotoStyle" defaults to 3 and
     * therefore goes home.
     */
    private void exitToHome()
    {
        Intent intent;
        int style = getIntent().getIntExtra("PhotoStyle", 3);
        boolean isSelectLocal = getIntent().getBooleanExtra("IS_SELECT_LOCAL", false);
        if(style == 3 || style == 5 || style == 2 || style == 8 || style == 4 || style == 10 || (style == 6 && getIntent().getStringExtra("CategoryFolder") == null) ||
            (getIntent().getStringExtra("Folder") == null && !isSelectLocal))
        {
            intent = new Intent(this, HomeActivity.class);
            intent.putExtra("GoHome", true);
        }
        else
        {
            intent = new Intent(this, SelectPhotoActivity.class);
            intent.putExtra("Folder", getIntent().getStringExtra("Folder"));
            intent.putExtra("CategoryName", getIntent().getStringExtra("CategoryName"));
            intent.putExtra("PhotoStyle", style);
        }
        // PhotoStyle is added to both targets; finish keeps the editor off the back stack.
        intent.putExtra("PhotoStyle", style);
        startActivity(intent);
        finish();
    }

    /**
     * Dismisses whatever dialog rewardOverlay holds and clears the field, so onKeyDown and
     * setTypeface no longer see it as showing.
     */
    public void OnCloseDialogFontClick(View view) {
        rewardOverlay.dismiss();
        rewardOverlay = null;
    }

    public void OnRotate90(View view) {
        stickerView.rotateCurrentSticker(90);
    }

    /**
     * Flip codes 1 and 2 are passed to stickerView.flipCurrentSticker; what each does is decided
     * there.
     */
    public void OnFlipHorizontal(View view) {
        stickerView.flipCurrentSticker(1);
    }

    public void OnFlipVertical(View view) {
        stickerView.flipCurrentSticker(2);
    }

    public void OnBringToFront(View view) {
        stickerView.bringCurrentStickerToFront();
    }

    /**
     * createTempFile gives a unique name with prefix "CTJ" and suffix ".jpg" in the save
     * directory. An IOException, such as a missing directory, is only logged and savedImagePath
     * stays null.
     */
    public void saveCanvasToFile() {
        savedImagePath = null;
        String parent = AppUtils.getSaveDirectory(this);
        File tmpFile = null;
        try {
            tmpFile = File.createTempFile("CTJ", ".jpg", new File(parent));
            if(tmpFile != null)
            {
                stickerView.save(tmpFile);
                savedImagePath = tmpFile.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies to any current sticker type, unlike the opacity seek bar, which only changes
     * DrawableSticker.
     */
    public void setStickerOpacity(int opacity)
    {
        if(stickerView.getCurrentSticker() != null)
        {
            stickerView.getCurrentSticker().setAlpha(opacity);
            stickerView.invalidate();
            Log.i("StickerView", "opacity:" + opacity);
        }
    }

    public void OnAlignLeft(View view) {
        stickerView.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
    }

    public void OnAlignCenter(View view) {
        stickerView.setTextAlign(Layout.Alignment.ALIGN_CENTER);
    }

    /**
     * ALIGN_OPPOSITE is the end edge, which is the right side for left-to-right text.
     */
    public void OnAlignRight(View view) {
        stickerView.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
    }

    /**
     * Style codes 0 to 3 go to stickerView.setTextStyle, one per button below.
     */
    public void OnBold(View view) {
        stickerView.setTextStyle(0);
    }

    public void OnItalic(View view) {
        stickerView.setTextStyle(1);
    }

    public void OnUnderline(View view) {
        stickerView.setTextStyle(2);
    }

    public void OnStrikeThrough(View view) {
        stickerView.setTextStyle(3);
    }

    /**
     * Shape indexes drawn at random for extraSetting 11; only 24 also changes the line style.
     */
    private List<Integer> maskIndexes = Arrays.asList(0, 1, 2, 4, 5, 6, 7, 8, 99, 100, 24);
    /**
     * The download-more row is recognised by its exact text. It previews up to 20 locked messages
     * from max(stored count, store.number): with number 10, nothing stored and 35 messages it
     * shows 10 to 29 and the unlock saves 30. Any other message is copied into the edit field and
     * the store closes back to the editor.
     */
    public void onMessageStoreClick(String message, final MessageGroup store)
    {
        if(message.equals("Click here to download more ..."))
        {
            int resId = settings.getIntOrZero("MessageStore" + store.title);
            final int start = Math.max(resId, store.number);
            ArrayList messages = store.messages;
            ArrayList assets = new ArrayList<>(messages.subList(start, Math.min(start + 20, messages.size())));
            showMessageDownloadMore(String.format(getResources().getString(R.string.message_download_more), store.title), assets, new ActionCallback() {
                @Override
                public void onAction() {
                    // The unlock count is capped at the list size and saved under "MessageStore"
                    // plus the group title, the same key used for the lock check in
                    // setupTextEditPopup.
                    int unlocked = Math.min(start + 20, store.messages.size());
                    settings.putInt("MessageStore" + store.title, unlocked);
                    settings.commitEdits();
                    IconTextSmartTab toolbar = findViewById(R.id.message_store_tab);
                    ArrayList folders = (ArrayList) toolbar.getViewPager().getTag();
                    ViewPager pager = toolbar.getViewPager();
                    // The page is found in the adapter by the group's position in the groups list
                    // stored as the pager tag; the pager's children are not in tab order.
                    View rootView = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(folders.indexOf(store)).getView();
                    MessageStoreFragment.setupMessageList(rootView, store);
                }
            });
        }
        else
        {
            EditText editText = findViewById(R.id.add_text_edit_text);
            editText.setText(message);
            showToolbar(R.id.message_store_group, false);
        }
    }

    /**
     * Uses the same add-more pattern as frames with batches of 12 under "Sticker" plus the folder.
     * A real sticker is loaded through Glide without its memory cache and added when the bitmap
     * arrives, so the add happens later, after this method returns.
     */
    public void onStickerItemClick(String imgPath, final StickerInfo group)
    {
        logAnalyticsEvent("use_sticker", "sticker", FileUtils.getFileNameWithExt(imgPath));
        if(imgPath.equals("file:///android_asset/Shape/btn_addmore.png"))
        {
            String title = String.format(getResources().getString(R.string.sticker_download_more), group.folder);
            final int start = Math.max(settings.getIntOrZero("Sticker" + group.folder), group.number);
            ArrayList stickers = group.stickers;
            showStickerDownloadMore(title, new ArrayList<>(stickers.subList(start, Math.min(start + 12, stickers.size()))), new ActionCallback() {
                @Override
                public void onAction() {
                    int unlocked = Math.min(start + 12, group.stickers.size());
                    settings.putInt("Sticker" + group.folder, unlocked);
                    settings.commitEdits();
                    StickerTabView tabView;
                    // The grid is refreshed in whichever sticker panel is current; the null check
                    // covers a panel that has not been created yet.
                    if(currentToolbar == R.id.lovelyFaceToolbar)
                    {
                        tabView = findViewById(R.id.lovelyFaceToolbar);
                    }
                    else
                    {
                        tabView = findViewById(R.id.stickerToolbar);
                    }
                    if(tabView != null)
                    {
                        tabView.refreshStickerGrid(group);
                    }
                    logAnalyticsEvent("video_reward", "type", "sticker_more");
                }
            });
        }
        else
        {
            RequestBuilder<Bitmap> builder = Glide.with(this).asBitmap();
            builder.load(imgPath);
            builder.apply(new RequestOptions().skipMemoryCache(true));
            builder.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    addImageSticker(new BitmapDrawable(getResources(), resource));
                }
            });
        }
    }


    /**
     * Creates a new text sticker or, in edit mode, changes the current one, which must then be a
     * TextSticker. isTextChanged is computed before empty input becomes the placeholder, so
     * clearing "Hi" counts as a change.
     */
    public void applyTextSticker(String text, int textColor)
    {
        TextSticker sticker;
        boolean isTextChanged = false;
        if(isEditingText)
        {
            sticker = (TextSticker) stickerView.getCurrentSticker();
            isTextChanged = !sticker.getText().equals(text);
        }
        else
        {
            sticker = new TextSticker(this, Typeface.createFromAsset(getAssets(), defaultFontPath));
        }
        if(text.equals("")) text = defaultEditText;
        selectedSticker = sticker;
        sticker.setText(text);
        sticker.fitTextToBounds();
        // A new sticker gets the colour, centred alignment, the text panel and, from the second
        // text sticker on, a 1-in-30 ad chance.
        if(!isEditingText)
        {
            sticker.setTextColor(textColor);
            sticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
            stickerView.addSticker(sticker);
            showToolbar(R.id.textToolbar, true);
            textStickerCount++;
            if(textStickerCount >= 2)
            {
                Random rand = new Random();
                int value = rand.nextInt(30);
                if(value == 2) startAdCountdownFromCallback(Boolean.FALSE);
            }
        }
        else
        {
            // An edit changes colour only if the palette was used; otherwise a changed text brings
            // the sticker to the front.
            if(textColorChanged)
            {
                sticker.setTextColor(textColor);
                stickerView.invalidate();
            }
            else
            {
                if (isTextChanged)
                {
                    stickerView.bringStickerToFront(sticker);
                }
                stickerView.invalidate();
            }
        }
    }

    /**
     * Two tabs, "Default" and "System", both use FontFragment. The dialog is kept in rewardOverlay
     * so setTypeface and the back key can close it.
     */
    private void showFontDialog()
    {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View selectFontLayout = inflater.inflate(R.layout.select_font_dlg, null);
        int size = 2;
        String[] titles = new String[size];
        titles[0] = "Default";
        titles[1] = "System";
        FragmentPagerItems pages = new FragmentPagerItems(this);
        for (int index = 0; index < size; index++)
        {
            pages.add(FragmentPagerItem.of(titles[index], FontFragment.class));
        }

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
            getSupportFragmentManager(), pages);
        ViewPager viewPager = selectFontLayout.findViewById(R.id.viewpagerSelectFont);
        viewPager.setAdapter(adapter);
        SmartTabLayout viewPagerTab = selectFontLayout.findViewById(R.id.viewpagerSelectFonttab);
        viewPagerTab.setViewPager(viewPager);
        DialogPlusBuilder builder = DialogPlus.newDialog(this);
        builder.setContentHolder(new ViewHolder(selectFontLayout));
        builder.setGravity(Gravity.CENTER);
        builder.setCancelable(true);
        builder.setPadding(10, 5, 10, 5);
        builder.setInAnimation(R.anim.abc_fade_in);
        builder.setOutAnimation(R.anim.abc_fade_out);
        rewardOverlay = builder.create();
        rewardOverlay.show();
    }
    /**
     * The font dialog closes first, then the typeface applies only if the current sticker is text.
     */
    public void setTypeface(Typeface typeface) {
        if(rewardOverlay != null && rewardOverlay.isShowing())
        {
            rewardOverlay.dismiss();
            rewardOverlay = null;
        }
        if (stickerView.getCurrentSticker() instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();
            textSticker.setTypeface(typeface);
            stickerView.invalidate();
        }
    }


    public void OnFontSelector() {
        showFontDialog();
    }

    /**
     * Asks whether to save before leaving; the dialog cannot be cancelled by touch. Discard calls
     * exitToHome, Save calls onSavePhoto with a null view, and the dialog is kept in rewardOverlay
     * so the back key dismisses it.
     */
    public void OnBackClick(View view)
    {
        View dlgView = getLayoutInflater().inflate(R.layout.ask_save_dlg, null);
        ViewHolder holder = new ViewHolder(dlgView);
        DialogPlusBuilder builder = DialogPlus.newDialog(this);
        builder.setContentHolder(holder);
        builder.setCancelable(false);
        builder.setInAnimation(R.anim.abc_fade_in);
        builder.setOutAnimation(R.anim.abc_fade_out);
        builder.setContentBackgroundResource(R.color.image_action_bar);
        builder.setGravity(Gravity.CENTER);
        builder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View v) {
                if(v.getId() == R.id.dlg_cancel)
                {
                    dialog.dismiss();
                    dialog.onBackPressed(dialog);
                }
                else if(v.getId() == R.id.dlg_discard)
                {
                    exitToHome();
                }
                else if(v.getId() == R.id.dlg_save)
                {
                    onSavePhoto(null);
                }
            }
        });
        rewardOverlay = builder.create();
        rewardOverlay.show();
    }

    /**
     * Shows or hides one panel and keeps currentToolbar in step. Showing creates the panel if
     * needed, hides the previous one, animates it in and syncs its controls; hiding animates it
     * out and sets the panel to return to. Example: with the text panel open, opening stickers
     * hides the text panel first.
     */
    public void showToolbar(int toolbar, boolean show)
    {
        ensureToolbar(toolbar);
        View view =  findViewById(toolbar);
        if(show)
        {
            // The message store and crop panels open over the current panel, so the current one is
            // not hidden for them.
            if(toolbar != R.id.defaultToolbar && currentToolbar != R.id.defaultToolbar && currentToolbar != toolbar && toolbar != R.id.message_store_group && toolbar != R.id.cropToolbar)
            {
                showToolbar(currentToolbar, false);
            }
            if(toolbar == R.id.cropToolbar)
            {
                savedToolbar = currentToolbar;
            }
            if(toolbar != currentToolbar)
            {
                // Switching to a different panel rolls a 1-in-92 ad chance; reopening the same
                // panel does not.
                Random rand = new Random();
                int value = rand.nextInt(92);
                if(value == 2)
                {
                    startAdCountdownFromCallback(Boolean.FALSE);
                }
            }
            currentToolbar = toolbar;
            int res = R.anim.slide_in_bottom;
            // Editor, message store, crop and blur fade in; other panels slide up from the bottom.
            if(toolbar == R.id.editTextToolbar || toolbar == R.id.message_store_group || toolbar == R.id.cropToolbar || toolbar == R.id.blurToolbar) res = R.anim.abc_fade_in;
            // These tab panels have their pager set to GONE on every open.
            if(toolbar == R.id.textToolbar || toolbar == R.id.frameActionToolbar || toolbar == R.id.userStickerToolbar || toolbar == R.id.artUserStickerToolbar)
            {
                IconTextSmartTab tabToolbar = (IconTextSmartTab) view;
                tabToolbar.getViewPager().setVisibility(View.GONE);
            }
            ViewUtils.fadeIn(this, view, res);
            // Controls are synced after the panel is visible and current, using selectedSticker.
            initToolbarContent(toolbar);
        }
        else
        {
            int res = R.anim.slide_out_bottom;
            if(toolbar == R.id.imageToolbar || toolbar == R.id.editTextToolbar || toolbar == R.id.message_store_group || toolbar == R.id.cropToolbar || toolbar == R.id.blurToolbar) res = R.anim.abc_fade_out;
            ViewUtils.fadeOut(this, view, res);
            // Closing the store returns to the editor, closing crop returns to the saved panel,
            // and any other panel returns to the button row.
            if(toolbar == R.id.message_store_group)
            {
                currentToolbar = R.id.editTextToolbar;
            }
            else if(toolbar == R.id.cropToolbar)
            {
                currentToolbar = savedToolbar;
            }
            else if(toolbar != R.id.defaultToolbar)
            {
                currentToolbar = R.id.defaultToolbar;
            }
        }
    }

    /**
     * Frames get format and filter tabs; style 2 adds shadow and shape, making shape index 3,
     * which initToolbarContent hides for clips without shape support.
     */
    private void setupFrameActionToolbar()
    {
        IconTextSmartTab toolbar = findViewById(R.id.frameActionToolbar);
        List<Integer> icons = new ArrayList<>(Arrays.asList(R.drawable.format, R.drawable.ic_photo_advance_filter));
        List<String> titles = new ArrayList<>(Arrays.asList(getString(R.string.text_toolbar_format), getString(R.string.Filter)));
        if(photoStyle == 2) {
            icons.add(R.drawable.ic_box_shadow);
            titles.add(getString(R.string.text_toolbar_shadow));
            icons.add(R.drawable.ic_shape);
            titles.add(getString(R.string.shape));
        }
        toolbar.addTabs(icons.toArray(), titles.toArray(new String[titles.size()]),
            StickerSettingFragment.class);
        final ViewPager pager = toolbar.getViewPager();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Assumes the selection is a ClipSticker; this toolbar only opens for frames.
                StickerSettingFragment.applyPageSettings(pager, position, (ClipSticker) selectedSticker);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Same unlock list and add-more flow as setupFrameToolbar for the background panel: unlocking
     * rebuilds it, and a chosen background replaces the canvas background with a 1-in-78 ad
     * chance.
     */
    private void setupBackgroundToolbar()
    {
        String group = getIntent().getExtras().getString("Folder");
        int resId = getResources().getIdentifier(group, "integer", getPackageName());
        int display = getResources().getInteger(resId);
        int startIndex = Math.max(settings.getIntOrZero(group), display);
        if(isFullOption()) startIndex = assetItems.size();

        ArrayList<ShapeGroup> backgrounds = assetItems;
        if(startIndex < assetItems.size())
        {
            backgrounds = new ArrayList<>(assetItems.subList(0, startIndex));
            ShapeGroup addMore = new ShapeGroup();
            addMore.thumb = "file:///android_asset/Shape/btn_addmore.png";
            addMore.large = "file:///android_asset/Shape/btn_addmore.png";
            backgrounds.add(addMore);
            backgrounds.add(0, addMore);
        }
        SelectBackgroundView bgView = findViewById(R.id.backgroundToolbar);
        bgView.setBackgrounds(backgrounds, new ResultCallback()
        {
            @Override
            public void onResult(Bitmap result, String imgPath, List<ShapeConfig> configs, Bitmap mask) {
                logAnalyticsEvent("use_sticker", "free_style", FileUtils.getFileNameWithExt(imgPath));
                if(imgPath.equals("file:///android_asset/Shape/btn_addmore.png")) {
                    String title = String.format(getResources().getString(R.string.background_download_more), getIntent().getExtras().getString("CategoryName"));
                    final String group = getIntent().getExtras().getString("Folder");
                    int resId = getResources().getIdentifier(group, "integer", getPackageName());
                    int display = getResources().getInteger(resId);
                    final int start = Math.max(settings.getIntOrZero(group), display);
                    ArrayList<ShapeGroup> assets = new ArrayList<>(assetItems.subList(start, Math.min(start + 10, assetItems.size())));
                    showStickerDownloadMore(title, ShapeGroup.getThumbs(assets), new ActionCallback() {
                        @Override
                        public void onAction() {
                            int unlocked = Math.min(start + 10, assetItems.size());
                            settings.putInt(group, unlocked);
                            settings.commitEdits();
                            setupBackgroundToolbar();
                            logAnalyticsEvent("video_reward", "type", "background_more");
                        }
                    });
                }
                else
                {
                    addBackgroundImage(new BitmapDrawable(getResources(), result));
                    Random rand = new Random();
                    int value = rand.nextInt(78);
                    if(value == 2) startAdCountdownFromCallback(Boolean.FALSE);
                }
            }
        });
        bgView.showGroupClose();
    }

    /**
     * Same flow for the card panel; unlocking calls setupCardToolbar again and a chosen card
     * becomes the canvas background.
     */
    private void setupCardToolbar()
    {
        String group = getIntent().getExtras().getString("Folder");
        int resId = getResources().getIdentifier(group, "integer", getPackageName());
        int display = getResources().getInteger(resId);
        int startIndex = Math.max(settings.getIntOrZero(group), display);
        if(isFullOption()) startIndex = assetItems.size();
        ArrayList<ShapeGroup> backgrounds = assetItems;
        if(startIndex < assetItems.size())
        {
            backgrounds = new ArrayList<>(assetItems.subList(0, startIndex));
            ShapeGroup addMore = new ShapeGroup();
            addMore.thumb = "file:///android_asset/Shape/btn_addmore.png";
            addMore.large = "file:///android_asset/Shape/btn_addmore.png";
            backgrounds.add(addMore);
            backgrounds.add(0, addMore);
        }
        SelectBackgroundView bgView = findViewById(R.id.cardToolbar);
        bgView.setBackgrounds(backgrounds, new ResultCallback()
        {
            @Override
            public void onResult(Bitmap result, String imgPath, List<ShapeConfig> configs, Bitmap mask) {
                logAnalyticsEvent("use_sticker", "card", FileUtils.getFileNameWithExt(imgPath));
                if(imgPath.equals("file:///android_asset/Shape/btn_addmore.png")) {
                    String title = String.format(getResources().getString(R.string.card_download_more), getIntent().getExtras().getString("CategoryName"));
                    final String group = getIntent().getExtras().getString("Folder");
                    int resId = getResources().getIdentifier(group, "integer", getPackageName());
                    int display = getResources().getInteger(resId);
                    final int start = Math.max(settings.getIntOrZero(group), display);
                    ArrayList<ShapeGroup> assets = new ArrayList<>(assetItems.subList(start, Math.min(start + 10, assetItems.size())));
                    showStickerDownloadMore(title, ShapeGroup.getThumbs(assets), new ActionCallback() {
                        @Override
                        public void onAction() {
                            int unlocked = Math.min(start + 10, assetItems.size());
                            settings.putInt(group, unlocked);
                            settings.commitEdits();
                            setupCardToolbar();
                            logAnalyticsEvent("video_reward", "type", "card_more");
                        }
                    });
                }
                else
                {
                    addBackgroundImage(new BitmapDrawable(getResources(), result));
                    Random rand = new Random();
                    int value = rand.nextInt(78);
                    if(value == 2) startAdCountdownFromCallback(Boolean.FALSE);
                }
            }
        });
        bgView.showGroupClose();
    }

    /**
     * The effect frames are loaded for the category in the "Folder" extra.
     */
    private void setupFrameEffectToolbar()
    {
        String group = getIntent().getExtras().getString("Folder");
        PhotoEffectView effectView = findViewById(R.id.frameEffectToolbar);
        effectView.loadEffects(group);
    }

    /**
     * The callback only logs the chosen effect and rolls a 1-in-78 ad chance; it does not change
     * stickerView itself.
     */
    private void setupEffectToolbar()
    {
        EffectView effectView = findViewById(R.id.effectToolbar);
        effectView.setHandler(new ResultCallback()
        {
            @Override
            public void onResult(Bitmap result, String imgPath, List<ShapeConfig> configs, Bitmap mask) {
                logAnalyticsEvent("use_sticker", "effect", FileUtils.getFileNameWithExt(imgPath));
                Random rand = new Random();
                int value = rand.nextInt(78);
                if(value == 2) startAdCountdownFromCallback(Boolean.FALSE);
            }
        });
    }

    /**
     * Connects the filter panel to the background sticker. getOriginal falls back to the current
     * drawable when no original is stored; the first saved result uses applyFilterDrawable and
     * later ones updateFilterDrawable. onStart restores the original, so each filter session
     * starts from the unfiltered image.
     */
    private void setupFilterToolbar()
    {
        ComboFilter comboFilter = findViewById(R.id.filterToolbar);
        comboFilter.setHandler(new ImageSaver()
        {
            @Override
            public void reset() {
                stickerView.getBackgroundSticker().restoreOriginal();
                stickerView.invalidate();
            }

            @Override
            public Bitmap getOriginal() {
                Drawable source = stickerView.getBackgroundSticker().getOriginalDrawable();
                source = stickerView.getBackgroundSticker().getOriginalDrawable() == null ? stickerView.getBackgroundSticker().getDrawable() : source;
                return BitmapUtils.drawableToBitmap(source);
            }

            @Override
            public Bitmap getResult() {
                return BitmapUtils.drawableToBitmap(stickerView.getBackgroundSticker().getDrawable());
            }

            @Override
            public void saveBitmap(Bitmap bitmap, String imgPath) {
                if(stickerView.getBackgroundSticker().getOriginalDrawable() == null)
                    stickerView.getBackgroundSticker().applyFilterDrawable(new BitmapDrawable(getResources(), bitmap));
                else
                    stickerView.getBackgroundSticker().updateFilterDrawable(new BitmapDrawable(getResources(), bitmap));
                stickerView.invalidate();
                if(imgPath != null)
                    logAnalyticsEvent("use_sticker", "filter", imgPath);
            }
        });
        comboFilter.setActionListener(new StateListener() {
            @Override
            public void onStart() {
                stickerView.getBackgroundSticker().restoreOriginal();
            }

            @Override
            public void onStop() {

            }
        });
    }

    /**
     * Buttons are appended to the first child of the default toolbar in call order. The title is
     * also the tag, which is how findViewWithTag("Add") finds the Add button.
     */
    private void addBottomButton(int icon, String title, View.OnClickListener listener)
    {
        ViewGroup parent = findViewById(R.id.defaultToolbar);
        LinearLayout toolBar = (LinearLayout) parent.getChildAt(0);
        View buttonBar = getLayoutInflater().inflate(R.layout.button_text_view, toolBar, false);
        buttonBar.setTag(title);
        buttonBar.setOnClickListener(listener);
        ImageView button = buttonBar.findViewById(R.id.button_image_id);
        button.setBackgroundResource(icon);
        TextView text = buttonBar.findViewById(R.id.button_text_id);
        text.setText(title);
        toolBar.addView(buttonBar);
    }

    /**
     * Sets text defaults and reads the style extras, then adds buttons by style; style 2, for
     * example, gets Grid, Background, Sticker, Lovely Face, Photo, Text, Effect and Add in that
     * order. It ends by loading assetItems and calling initStickerView, so it needs the content
     * view set.
     */
    private void setupBottomButtons() {
        textColor = ContextCompat.getColor(this, R.color.button_text_color);
        defaultFontPath = getString(R.string.default_font);
        defaultEditText = getString(R.string.default_edit_text);
        String defaultText = getIntent().getStringExtra("DEFAULT_TEXT");
        if(defaultText != null && !defaultText.equals(""))
        {
            defaultEditText = defaultText;
        }
        photoStyle = getIntent().getIntExtra("PhotoStyle", 3);
        extraSetting = getIntent().getIntExtra("ExtraSetting", 0);
        String group = getIntent().getExtras().getString("Folder");

        if(photoStyle == 10 || photoStyle == 6 || photoStyle == 4)
        {
            addBottomButton(R.drawable.ic_change_photo, "Background", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToolbar(R.id.multiBackgroundToolbar, true);
                }
            });
        }

        if(photoStyle == 0)
        {
            addBottomButton(R.drawable.ic_filter_frames, "Frame", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ExtraSetting 16 opens the effect frame panel instead of the frame list.
                    if(extraSetting == 16)
                    {
                        System.out.println("frameEffectToolbar");
                        showToolbar(R.id.frameEffectToolbar, true);
                    }
                    else
                    {
                        System.out.println("frameToolbar");
                        showToolbar(R.id.frameToolbar, true);
                    }
                }
            });
        }

        if(photoStyle == 7)
        {
            addBottomButton(R.drawable.ic_filter_frames, "PIP", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToolbar(R.id.frameToolbar, true);
                }
            });

            addBottomButton(R.drawable.ic_blur_on, "Blur", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Blur needs a clip sticker to exist, otherwise only a toast is shown.
                    if(stickerView.getCurrentClipSticker() == null)
                    {
                        Toast.makeText(MainActivity.this, getString(R.string.blur_pip_error), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        showToolbar(R.id.blurPipToolbar, true);
                    }
                }
            });
        }

        if(photoStyle == 1)
        {
            addBottomButton(R.drawable.ic_text_fields, "Text", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isEditingText = false;
                    showTextEditor(defaultEditText);
                }
            });
            // The Card button only appears when a Folder extra exists, because the card panel
            // needs that group.
            if(group != null) {
                addBottomButton(R.drawable.ic_card_giftcard, "Card", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showToolbar(R.id.cardToolbar, true);
                    }
                });
            }
        }

        if(photoStyle == 5)
        {
            addBottomButton(R.drawable.ic_lovely_face, "Lovely Face", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToolbar(R.id.lovelyFaceToolbar, true);
                }
            });
            addBottomButton(R.drawable.ic_insert_emoticon, "Sticker", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToolbar(R.id.stickerToolbar, true);
                }
            });
        }

        if(photoStyle == 3 || photoStyle == 5)
        {
            addBottomButton(R.drawable.ic_blur_on, "Blur", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToolbar(R.id.blurToolbar, true);
                }
            });
            addBottomButton(R.drawable.ic_crop, "Crop", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToolbar(R.id.cropToolbar, true);
                    CropImageCtrlView cropCtrl = findViewById(R.id.cropToolbar);
                    // Crop needs the background to be a BitmapDrawable; a result replaces the
                    // background and the crop panel closes, which restores the saved panel.
                    cropCtrl.showImage(((BitmapDrawable) stickerView.getBackgroundSticker().getDrawable()).getBitmap(), new BitmapCallback() {
                        @Override
                        public void onReset() {
                            showToolbar(R.id.cropToolbar, false);
                        }

                        @Override
                        public void onResult(Bitmap result) {
                            stickerView.fitBackgroundToView(new DrawableSticker(new BitmapDrawable(getResources(), result)));
                            stickerView.invalidate();
                            showToolbar(R.id.cropToolbar, false);
                        }
                    });
                }
            });
        }

        if(photoStyle == 2) {
            addBottomButton(R.drawable.ic_collage, "Grid", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToolbar(R.id.gridToolbar, true);
                }
            });
        }
        else if(photoStyle == 8)
        {
            addBottomButton(R.drawable.ic_collage, "Grid", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToolbar(R.id.artgridToolbar, true);
                }
            });
        }
        else if(photoStyle == 9)
        {
            addBottomButton(R.drawable.ic_collage, "Frame", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToolbar(R.id.artgridToolbar, true);
                }
            });
        }

        if(photoStyle == 2 || photoStyle == 8 || photoStyle == 9)
        {
            addBottomButton(R.drawable.ic_change_photo, "Background", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToolbar(R.id.gridBackgroundToolbar, true);
                }
            });
        }
        // Styles 10, 4 and 6 put Photo before Sticker and Lovely Face; style 5 already added those
        // two above.
        if(photoStyle != 10 && photoStyle != 4 && photoStyle != 6)
        {
            if(photoStyle != 5) {
                addBottomButton(R.drawable.ic_insert_emoticon, "Sticker", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showToolbar(R.id.stickerToolbar, true);
                    }
                });

                addBottomButton(R.drawable.ic_lovely_face, "Lovely Face", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showToolbar(R.id.lovelyFaceToolbar, true);
                    }
                });
            }
            addBottomButton(R.drawable.ic_person_pin, "Photo", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addingUserPhoto = true;
                    addingGridPhoto = false;
                    pickPhotos(false);
                }
            });
        }
        else{
            addBottomButton(R.drawable.ic_person_pin, "Photo", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addingUserPhoto = true;
                    addingGridPhoto = false;
                    pickPhotos(false);
                }
            });
            addBottomButton(R.drawable.ic_insert_emoticon, "Sticker", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToolbar(R.id.stickerToolbar, true);
                }
            });

            addBottomButton(R.drawable.ic_lovely_face, "Lovely Face", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToolbar(R.id.lovelyFaceToolbar, true);
                }
            });
        }


        if(photoStyle != 1)
        {
            addBottomButton(R.drawable.ic_text_fields, "Text", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isEditingText = false;
                    LinearLayout textPopup = findViewById(R.id.editTextToolbar);
                    if(textPopup.getChildCount() == 0)
                        setupTextEditPopup();
                    showTextEditor(defaultEditText);
                }
            });
        }

        if(photoStyle != 2 && photoStyle != 0 && photoStyle != 7 && photoStyle != 8 && photoStyle != 9)
        {
            addBottomButton(R.drawable.ic_photo_filter, "Filter", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The background becomes the selection so the filter panel edits it.
                    selectedSticker = stickerView.getBackgroundSticker();
                    showToolbar(R.id.filterToolbar, true);
                }
            });
        }
        addBottomButton(R.drawable.ic_filter_vintage, "Effect", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToolbar(R.id.effectToolbar, true);
            }
        });

        if(photoStyle == 1)
        {
            addBottomButton(R.drawable.ic_blur_on, "Blur", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToolbar(R.id.blurToolbar, true);
                }
            });
            addBottomButton(R.drawable.ic_crop, "Crop", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToolbar(R.id.cropToolbar, true);
                    CropImageCtrlView cropCtrl = findViewById(R.id.cropToolbar);
                    cropCtrl.showImage(((BitmapDrawable) stickerView.getBackgroundSticker().getDrawable()).getBitmap(), new BitmapCallback() {
                        @Override
                        public void onReset() {
                            showToolbar(R.id.cropToolbar, false);
                        }

                        @Override
                        public void onResult(Bitmap result) {
                            stickerView.fitBackgroundToView(new DrawableSticker(new BitmapDrawable(getResources(), result)));
                            stickerView.invalidate();
                            showToolbar(R.id.cropToolbar, false);
                        }
                    });
                }
            });
        }
        if(photoStyle == 2 || photoStyle == 8) {
            addBottomButton(R.drawable.ic_add_photo, "Add", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Add starts a grid photo while the grid is shown and a free photo otherwise.
                    addingGridPhoto = stickerView.isGridShown();
                    addingUserPhoto = !stickerView.isGridShown();
                    pickPhotos(false);
                }
            });
            // The Add button is hidden when the photos passed in already reach the maximum, for
            // example 4 photos in style 8.
            int maxPhoto = 9;
            if (photoStyle == 8) maxPhoto = 4;
            int photoCount = getIntent().getExtras().getStringArray("SelectedImages").length;
            if (photoCount >= maxPhoto) {
                ViewGroup mainToolbar = findViewById(R.id.defaultToolbar);
                View addButton = mainToolbar.findViewWithTag("Add");
                addButton.setVisibility(View.GONE);
            }
        }
        // assetItems is loaded before initStickerView, so the layout callback can match the
        // selected frame in it.
        if(photoStyle == 0 || photoStyle == 1 || photoStyle == 4 || photoStyle == 6 || photoStyle == 7 || photoStyle == 9 || photoStyle == 10)
        {
            if(group != null) {
                assetItems = ShapeGroup.loadShapeGroups(this, group + ".xml");
            }
        }
        setupOpacitySeekBar();
        initStickerView();
        View activityMain = findViewById(R.id.activity_main);
        // Tapping the screen root closes whatever panel is open.
        activityMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(currentToolbar != R.id.defaultToolbar)
                {
                    showToolbar(currentToolbar, false);
                }
            }
        });
    }

    /**
     * Syncs a panel's controls with the current state each time it is shown. The casts need
     * selectedSticker to be a ClipSticker or StickerItem for those panels.
     */
    private void initToolbarContent(int toolbar)
    {
        switch (toolbar)
        {
            case R.id.textToolbar:
            {
                IconTextSmartTab textToolbar = findViewById(R.id.textToolbar);
                ViewPager pager = textToolbar.getViewPager();
                TextStylePageFragment.updateControlValues(pager, pager.getCurrentItem());
                break;
            }
            case R.id.gridToolbar:
            {
                IconTextSmartTab textToolbar = findViewById(R.id.gridToolbar);
                ViewPager pager = textToolbar.getViewPager();
                GridSettingFragment.applyGridPageSettings(pager, pager.getCurrentItem());
                break;
            }
            case R.id.frameActionToolbar:
            {
                IconTextSmartTab frameToolbar = findViewById(R.id.frameActionToolbar);
                final ViewPager pager = frameToolbar.getViewPager();
                StickerSettingFragment.applyPageSettings(pager, pager.getCurrentItem(), (ClipSticker) selectedSticker);
                if(photoStyle == 2) {
                    boolean enableShape = ((ClipSticker) selectedSticker).supportsShape();
                    // Tab 3 exists only in style 2 and is shown only when the clip supports
                    // shapes.
                    frameToolbar.getTabViews().getTabAt(3).setVisibility(enableShape ? View.VISIBLE : View.GONE);
                }
                break;
            }
            case R.id.userStickerToolbar:
            {
                IconTextSmartTab stickerToolbar = findViewById(R.id.userStickerToolbar);
                ViewPager pager = stickerToolbar.getViewPager();
                SettingsFragment.applySettingValue(pager, pager.getCurrentItem(), (StickerItem) selectedSticker);
                break;
            }
            case R.id.artgridToolbar:
            {
                IconTextSmartTab textToolbar = findViewById(R.id.artgridToolbar);
                ViewPager pager = textToolbar.getViewPager();
                ShadowSettingFragment.refreshPage(pager, pager.getCurrentItem());
                break;
            }
            case R.id.artUserStickerToolbar:
            {
                IconTextSmartTab stickerToolbar = findViewById(R.id.artUserStickerToolbar);
                ViewPager pager = stickerToolbar.getViewPager();
                TabPageFragment.applyTabValue(pager, pager.getCurrentItem(), (StickerItem) selectedSticker);
                break;
            }
            case R.id.imageToolbar:
            {
                ViewGroup imageToolbar = findViewById(R.id.imageToolbar);
                SeekBar seekBarOpacity = imageToolbar.findViewById(R.id.seekBarOpacity);
                if(stickerView.getCurrentSticker() != null)
                {
                    // The seek bar takes the sticker's alpha so the slider matches the opacity.
                    seekBarOpacity.setProgress(stickerView.getCurrentSticker().getAlpha());
                }
                break;
            }
            case R.id.blurToolbar:
            {
                BlurImageView blurView = findViewById(R.id.blurToolbar);
                // The blur panel receives the background bitmap; a result becomes the new
                // background and the panel closes.
                blurView.setImage(((BitmapDrawable) stickerView.getBackgroundSticker().getDrawable()).getBitmap(), new BitmapCallback() {
                    @Override
                    public void onResult(Bitmap result) {
                        stickerView.fitBackgroundToView(new DrawableSticker(new BitmapDrawable(getResources(), result)));
                        stickerView.invalidate();
                        showToolbar(R.id.blurToolbar, false);
                    }

                    @Override
                    public void onReset() {
                        showToolbar(R.id.blurToolbar, false);
                    }
                });
            }
        }
    }

    private void hideSystemUi() {
        // Sticky immersive mode hides the status and navigation bars while layout keeps full
        // screen.
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Hides system bars each time focus changes. Below API 16 it uses the fullscreen flag;
     * otherwise a listener hides the bars again whenever they reappear.
     */
    @Override
    @SuppressLint("NewApi")
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            hideSystemUi();
            View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    hideSystemUi();
                }
            });
        }
    }

    /**
     * Back closes a dialog first, then an open panel. Only in the default state does a second
     * press within 1200 ms exit: a press at 5000 ms shows the toast, one at 5800 ms exits, one at
     * 6500 ms shows the toast again. The key is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rewardOverlay != null && rewardOverlay.isShowing()) {
                rewardOverlay.dismiss();
                rewardOverlay = null;
            }
            else if(findViewById(currentToolbar).getVisibility() == View.VISIBLE && currentToolbar != R.id.defaultToolbar)
            {
                showToolbar(currentToolbar, false);
            }
            else
            {
                currentToolbar = R.id.defaultToolbar;
                long currentTime = SystemClock.uptimeMillis();
                if ((currentTime - lastBackPressTime) < 1200) {
                    exitToHome();
                } else {
                    Toast.makeText(this, getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
                }
                lastBackPressTime = currentTime;
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // The bars are hidden again after returning to the activity.
        super.onResume();
        hideSystemUi();
    }

    public Sticker getActiveSticker()
    {
        return selectedSticker == null ? stickerView.getCurrentSticker() : selectedSticker;
    }

    /**
     * Refreshes the background list for the current clip count. Style 2 repopulates the grid view
     * in the grid panel; other styles fill the art grid page, and nothing happens if that panel or
     * its page has not been created yet.
     */
    public void refreshGridBackground()
    {
        String tabFolder = "";
        ViewPager viewPager = null;
        if(photoStyle == 2) {
            IconTextSmartTab toolbar = findViewById(R.id.gridToolbar);
            if(toolbar != null) {
                viewPager = toolbar.getViewPager();
                View rootView = viewPager.findViewById(R.id.gridBackgroundViewId);
                if(rootView != null) {
                    GridtBackgroundView gridView = (GridtBackgroundView) rootView;
                    gridView.populateGrid();
                }
            }
        }
        else
        {
            IconTextSmartTab toolbar = findViewById(R.id.artgridToolbar);
            if(toolbar != null) {
                viewPager = toolbar.getViewPager();
                View rootView = viewPager.findViewById(R.id.gridBackgroundViewId);
                if(rootView != null) {
                    SelectBackgroundView bgView = (SelectBackgroundView) rootView;
                    if(photoStyle == 8) {
                        String cateFolder = "ArtCollage" + stickerView.getClipStickerCount();
                        int count = assetItems.size();
                        // Storing the full list size as the unlock count means
                        // populateBackgroundList sees startIndex equal to the size and shows every
                        // collage without the add-more tile.
                        settings.putInt(cateFolder, count);
                        settings.commitEdits();
                        tabFolder = cateFolder;
                    }
                    else
                    {
                        tabFolder = getIntent().getStringExtra("Folder");
                    }
                    populateBackgroundList(bgView, tabFolder, assetItems, new GridItemCallback(this, tabFolder));
                }
            }
        }
    }

    public StickerView getStickerView() {
        return stickerView;
    }

    public int getPhotoStyle()
    {
        return photoStyle;
    }

    public int getExtraSetting()
    {
        return extraSetting;
    }

    /**
     * Fits the drawable as the background and moves the image toolbar so its bottom margin is view
     * height minus the returned point's y minus half of 250 dp. Example: height 1600, y 1200,
     * density 2 gives 500 px, half 250, so 1600 - 1200 - 250 = 150.
     */
    public void addBackgroundImage(Drawable drawable) {
        PointF emptyPos = stickerView.fitBackgroundToView(new DrawableSticker(drawable));
        stickerView.invalidate();
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
        View imageToolbar = findViewById(R.id.imageToolbar);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageToolbar.getLayoutParams();
        params.setMargins(0, 0, 0, (int)(stickerView.getHeight() - emptyPos.y - margin / 2));
        imageToolbar.requestLayout();
    }

    /**
     * Builds the starting canvas for each style, then opens the startup panel 500 ms later. Styles
     * 8 and 9 apply their collage before the background fit, with style 9 loading asynchronously.
     */
    private void setupInitialImage(Drawable drawable) {
        if (photoStyle == 8) {
            String[] photos = getIntent().getExtras().getStringArray("SelectedImages");
            String cateFolder = "ArtCollage" + photos.length;
            assetItems = ShapeGroup.loadShapeGroups(this, cateFolder + ".xml");
            ShapeGroup group = assetItems.get(0);
            Bitmap backgroundImage = null;
            // The collage image is loaded only for an asset path; otherwise backgroundImage stays
            // null.
            if(group.large.contains("file:///android_asset/"))
                backgroundImage = BitmapLoader.loadAssetBitmap(this, assetItems.get(0).large.replace("file:///android_asset/", ""));
            applyCollageBitmap(backgroundImage, assetItems.get(0).configs);
            stickerView.setPaintMaskShadow(0.5f);
        }
        else if (photoStyle == 9) {
            final String mask = getIntent().getExtras().getStringArray("SelectedImages")[0];
            final ShapeGroup group = ShapeGroup.findByLarge(assetItems, mask);
            // Style 9 applies its collage, mask shadow and a fixed grid image only when the card
            // bitmap is ready.
            AppUtils.loadCardImage(this, group.large, new ImageDownloadTask.BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    applyCollageBitmap(bitmap, group.configs);
                    stickerView.setPaintMaskShadow(0.5f);
                    String imgUrl = "file:///android_asset/FreeStyleBg/Large/FreeStyleBg01.png";
                    Bitmap gridImage = BitmapLoader.loadAssetBitmap(MainActivity.this, imgUrl.replace("file:///android_asset/", ""));
                    stickerView.setGridImage(new BitmapDrawable(getResources(), gridImage));
                }
            });
        }

        PointF emptyPos = stickerView.fitBackgroundToView(new DrawableSticker(drawable));
        stickerView.invalidate();
        // The same toolbar placement as addBackgroundImage, but using 230 dp.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, getResources().getDisplayMetrics());
        View backgroundView = findViewById(R.id.imageToolbar);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
        params.setMargins(0, 0, 0, (int)(stickerView.getHeight() - emptyPos.y - margin / 2));
        backgroundView.requestLayout();

        // Style 2 loads templates for the photo count and decodes each photo at 1920/(count - 1),
        // or at least the larger screen side: 4 photos gives 640, raised to 2340 on a 1080 x 2340
        // screen.
        if(photoStyle == 2) {
            String[] photos = getIntent().getExtras().getStringArray("SelectedImages");
            int count = photos.length;
            String fileName = count + "_000.json";
            ArrayList<ShapeConfig> configs = ShapeConfig.loadShapes(this, "Grid/" + count + "/" + fileName);
            stickerView.setClipTemplates(configs);
            stickerView.showPhotoGrid();
            int max = 1920;
            if(count > 1) max = 1920 / (count - 1);
            max = Math.max(max, Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels));
            int targetWidth = max, targetHeight = max;
            for (int index = 0; index < count; index++) {
                Bitmap image = BitmapLoader.loadScaledBitmap(this, photos[index], targetWidth, targetHeight);
                Drawable photoDrawable = new BitmapDrawable(getResources(), image);
                stickerView.replaceClipSticker(index, photoDrawable);
            }
            // Grid spacing of 0.05 for style 2; style 8 below uses none.
            stickerView.setPhotoGridDistance(0.05f);
            stickerView.invalidate();
        }
        else if(photoStyle == 8)
        {
            String[] photos = getIntent().getExtras().getStringArray("SelectedImages");
            int count = photos.length;
            stickerView.showPhotoGridWithSpacing(0, 0);
            int max = 1920;
            if(count > 1) max = 1920 / (count - 1);
            max = Math.max(max, Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels));
            int targetWidth = max, targetHeight = max;
            for (int index = 0; index < count; index++) {
                Bitmap image = BitmapLoader.loadScaledBitmap(this, photos[index], targetWidth, targetHeight);
                Drawable photoDrawable = new BitmapDrawable(getResources(), image);
                stickerView.replaceClipSticker(index, photoDrawable);
            }

            // Style 8 fills the grid with a fixed asset image.
            Bitmap gridImage = BitmapLoader.loadAssetBitmap(this, "file:///android_asset/FreeStyleBg/Large/FreeStyleBg01.png".replace("file:///android_asset/", ""));
            stickerView.setGridImage(new BitmapDrawable(getResources(), gridImage));
            stickerView.invalidate();
        }
        else if(photoStyle == 0)
        {
            // In style 0 the first selected image is a frame path, matched against assetItems by
            // its large path.
            final String framePath = getIntent().getExtras().getStringArray("SelectedImages")[0];
            final ShapeGroup backgroundGroup = ShapeGroup.findByLarge(assetItems, framePath);
            List<ShapeConfig> configs = backgroundGroup.configs;

            if(configs == null)
            {
                ShapeConfig config = new ShapeConfig();
                config.type = 1;
                PointF p1 = new PointF(0, 0);
                PointF p2 = new PointF(1, 1);
                config.points = Arrays.asList(p1, p2);
                configs = Arrays.asList(config);
            }
            stickerView.setClipTemplates(configs);
        }
        else if(photoStyle == 6)
        {
            // Style 6 makes each photo a StickerItem decoded at the larger screen side, decorated
            // by extraSetting, then shuffled. The art mask bitmap is loaded once and shared by all
            // of them.
            String[] photos = getIntent().getExtras().getStringArray("SelectedImages");
            int count = photos.length;
            int defaultSize = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            int targetWidth = defaultSize, targetHeight = defaultSize;
            Random rand = new Random();
            Bitmap artSticker = null;
            String artMask = getIntent().getStringExtra("MASK_INDEX");
            if(extraSetting == 13)
            {
                ArrayList<ShapeGroup> artMasks = ShapeGroup.loadShapeGroups(this, "ArtScrapbook.xml");
                ShapeGroup group = ShapeGroup.findByLarge(artMasks, artMask);
                String maskPath = group.large;
                if (maskPath.contains("file:///android_asset/")) {
                    artSticker = BitmapLoader.loadAssetBitmap(MainActivity.this, maskPath.replace("file:///android_asset/", ""));
                } else {
                    File sdcardFile = new File(MainActivity.this.getFilesDir(), artMask);
                    if (!sdcardFile.exists()) {
                        sdcardFile = new File(MainActivity.this.getExternalFilesDir(null), artMask);
                        if (!sdcardFile.exists()) {
                            sdcardFile = new File(MainActivity.this.getCacheDir(), artMask);
                        }
                    }
                    artSticker = BitmapLoader.loadBitmap(MainActivity.this, sdcardFile, 1920, 1920);
                }
            }
            for (int index = 0; index < count; index++) {
                Bitmap image = BitmapLoader.loadScaledBitmap(this, photos[index], targetWidth, targetHeight);
                Drawable photoDrawable = new BitmapDrawable(getResources(), image);
                StickerItem sticker = new StickerItem(photoDrawable);
                stickerView.addSticker(sticker);
                if(extraSetting == 10)
                {
                    sticker.setShape(2);
                }
                else if(extraSetting == 11)
                {
                    int maskIndex = maskIndexes.get(rand.nextInt(maskIndexes.size()));
                    sticker.setShape(maskIndex);
                    if(maskIndex == 24) sticker.setLineStyle(2);
                }
                else if(extraSetting == 13)
                {
                    sticker.setBitmap(artSticker);
                    sticker.setBlurRadius(0.4f);
                }
            }
            stickerView.shufflePhotoStickers();
            stickerView.invalidate();
        }
        else if(photoStyle == 4)
        {
            String[] photos = getIntent().getExtras().getStringArray("SelectedImages");
            int count = photos.length;
            int defaultSize = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            int targetWidth = defaultSize, targetHeight = defaultSize;
            for (int index = 0; index < count; index++) {
                Bitmap image = BitmapLoader.loadScaledBitmap(this, photos[index], targetWidth, targetHeight);
                Drawable photoDrawable = new BitmapDrawable(getResources(), image);
                StickerItem sticker = new StickerItem(photoDrawable);
                stickerView.addSticker(sticker);

                if(extraSetting == 0)
                    sticker.setFrame((NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.wood_frame_02));
                else
                    sticker.setFrame((NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.wood_frame_05));
            }
            stickerView.arrangePhotoStickers();
            stickerView.invalidate();
        }
        else if(photoStyle == 7)
        {
            // Style 7 sets the frame's templates at once; its mask arrives later through
            // loadCardImage.
            final String framePath = getIntent().getExtras().getStringArray("SelectedImages")[0];
            final ShapeGroup backgroundGroup = ShapeGroup.findByLarge(assetItems, framePath);
            List<ShapeConfig> configs = backgroundGroup.configs;
            if(configs == null)
            {
                ShapeConfig config = new ShapeConfig();
                config.type = 1;
                PointF p1 = new PointF(0, 0);
                PointF p2 = new PointF(1, 1);
                config.points = Arrays.asList(p1, p2);
                configs = Arrays.asList(config);
            }
            stickerView.setClipTemplates(configs);
            AppUtils.loadCardImage(this, backgroundGroup.mask, new ImageDownloadTask.BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    stickerView.setPipMask(bitmap);
                }
            });
            stickerView.getBackgroundSticker().getWidth();
            stickerView.getBackgroundSticker().getHeight();
        }
        else if(photoStyle == 9)
        {
            stickerView.showPhotoGridWithSpacing(0, 0);
            stickerView.setGridBackgroundSolidColor(Color.WHITE);
            stickerView.invalidate();
        }
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                updateToolbarVisibility();
            }
        }, 500);
        // Style 1 starts with one centred placeholder text sticker.
        if (photoStyle == 1) {
            TextSticker sticker = new TextSticker(this, Typeface.createFromAsset(getAssets(), defaultFontPath));
            sticker.setText(defaultEditText);
            sticker.fitTextToBounds();
            sticker.setTextColor(textColor);
            sticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
            stickerView.addSticker(sticker);
        }
    }

    /**
     * The title feature must be requested before setContentView, and setupBottomButtons needs the
     * content view, so the order matters. Styles 0, 1 and 7 roll a 1-in-25 ad chance at start and
     * others 1-in-20.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        setupBottomButtons();
        initAds();
        Random rand = new Random();
        if(photoStyle == 0 || photoStyle == 1 || photoStyle == 7)
        {
            int value = rand.nextInt(25);
            if(value == 2)
            {
                startAdCountdownDefault();
            }
        }
        else
        {
            int value = rand.nextInt(20);
            if(value == 2)
            {
                startAdCountdownDefault();
            }
        }
    }

    /**
     * A null path means the save failed; otherwise the detail screen opens for the saved file and
     * the editor finishes.
     */
    public void openDetailAfterSave() {
        if(savedImagePath == null)
        {
            Toast.makeText(this, "Error when save file", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, "saved in " + savedImagePath, Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("ImagePath", savedImagePath);
        startActivity(intent);
        finish();
    }

    /**
     * Any granted request starts the save; in this class only request code 3 is requested.
     */
    @Override
    protected void onPermissionGranted(int requestCode) {
        new SaveImagesTask(this).execute();
    }

    /**
     * Builds the edit popup once into editTextToolbar with a colour palette, done, close and
     * message-store buttons. Groups whose unlock count is 0 are locked unless ads are removed or
     * the full option is on. The group list is set as the store pager tag so onMessageStoreClick
     * can find a group's page by indexOf.
     */
    public void setupTextEditPopup()
    {
        ArrayList<Integer> colors = ViewUtils.parseColorArray(this, R.array.basic_color_list);
        LinearLayout textPopup = findViewById(R.id.editTextToolbar);
        LayoutInflater inflater = getLayoutInflater();
        ActionCallback[] unlockCallbacks = null;
        View popupView = inflater.inflate(R.layout.add_text_popup_window, null, false);
        final EditText editText = popupView.findViewById(R.id.add_text_edit_text);
        TextView doneButton = popupView.findViewById(R.id.add_text_done_tv);
        TextView closeButton = popupView.findViewById(R.id.add_text_close_tv);
        RecyclerView colorPicker = popupView.findViewById(R.id.add_text_color_picker_recycler_view);
        colorPicker.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorPicker.setHasFixedSize(true);
        ColorPickerAdapter colorAdapter = new ColorPickerAdapter(this, colors);
        colorPicker.setAdapter(colorAdapter);
        colorAdapter.setOnColorClickListener(new ColorPickerAdapter.OnColorClickListener() {
            @Override
            public void onColorClick(int color) {
                editText.setTextColor(color);
                textColor = color;
                textColorChanged = true;
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyTextSticker(editText.getText().toString(), textColor);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                showToolbar(R.id.editTextToolbar, false);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                showToolbar(R.id.editTextToolbar, false);
            }
        });
        popupView.findViewById(R.id.add_text_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("Select Store");
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                showToolbar(R.id.message_store_group, true);
            }
        });
        textPopup.addView(popupView);
        ArrayList groups = MessageGroup.loadMessageGroups(this);
        IconTextSmartTab storeTab = popupView.findViewById(R.id.message_store_tab);
        storeTab.inflateLayout(this, R.layout.tab_text_layout);
        String[] titles = MessageGroup.extractTitles(groups);
        boolean[] locked = new boolean[titles.length];
        // Groups with nothing unlocked yet get a lock and an unlock action.
        for (int i = 0; i < titles.length; i++)
        {
            MessageGroup group = (MessageGroup) groups.get(i);
            if (Math.max(settings.getIntOrZero("MessageStore" + group.title), group.number) == 0 && !isRemoveAds() && !isFullOption())
            {
                // The callbacks array is only created once some group is locked, and setLockedTabs
                // is only called in that case.
                if (unlockCallbacks == null)
                {
                    unlockCallbacks = new ActionCallback[titles.length];
                }
                locked[i] = true;
                unlockCallbacks[i] = new UnlockMessageCallback(this, groups, i, storeTab, locked);
            }
        }
        if (unlockCallbacks != null)
        {
            storeTab.setLockedTabs(locked, unlockCallbacks);
        }
        storeTab.addTabsWithId(null, titles, MessageStoreFragment.class, getSupportFragmentManager(), storeTab.newViewPagerId());
        storeTab.getViewPager().setTag(groups);
        popupView.findViewById(R.id.close_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToolbar(R.id.message_store_group, false);
            }
        });
    }

    /**
     * Decodes only the first picked image, at a size that depends on the mode. Style 2 with 3
     * clips gives 1920/2 = 960, raised to 2340 on a 1080 x 2340 screen; styles 0 and 7 use the
     * larger of the background size and the screen side.
     */
    @Override
    protected void onImagesPicked(String[] selectedImages)
    {
        int photoSize = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        int defaultSize = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        int photoWidth = photoSize;
        int photoHeight = photoSize;
        if(addingUserPhoto)
        {
            photoSize = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            photoWidth = photoSize;
            photoHeight = photoSize;
        }
        else if(photoStyle == 0 || photoStyle == 7)
        {
            int width = stickerView.getBackgroundSticker().getWidth();
            int height = stickerView.getBackgroundSticker().getHeight();
            photoWidth = Math.max(width, defaultSize);
            photoHeight = Math.max(height, defaultSize);
        }
        else if(photoStyle == 2 || photoStyle == 8 || photoStyle == 9)
        {
            int scale = 1920;
            if(stickerView.getClipStickerCount() > 1)
                scale = 1920 / (stickerView.getClipStickerCount() - 1);
            photoWidth = Math.max(scale, defaultSize);
            photoHeight = Math.max(scale, defaultSize);
        }
        Bitmap bitmap = BitmapLoader.loadScaledBitmap(this, selectedImages[0], photoWidth, photoHeight);
        applyPickedBitmap(bitmap);
    }

}
