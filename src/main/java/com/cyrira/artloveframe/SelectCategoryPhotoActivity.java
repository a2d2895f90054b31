/*
 * Shows the categories of one frame or card folder as a scrolling list, and on a tap a grid of
 * that category's shapes. A category shows as many shapes as the larger of a count saved in
 * settings and a free count from an integer resource named after the category folder; a result of
 * zero marks it locked. Unlocking or loading more goes through showStickerDownloadMore, whose
 * action raises the saved count and rebuilds the grid. Picking a shape starts MainActivity through
 * CategoryItemClickListener and finishes this screen.
 */
package com.cyrira.artloveframe;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.adapter.GalleryAdapter;
import app.drawing.ActionCallback;
import app.drawing.FolderItem;
import app.drawing.ShapeGroup;
import app.util.AppUtils;
import app.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Random;

public class SelectCategoryPhotoActivity extends BaseActivity {

    /**
     * Picks the prompt template: PhotoStyle 1 uses card strings and any other value uses frame
     * strings, while the lock flag chooses unlock or download-more wording. The caller uses the
     * result as a String.format pattern with the category name.
     */
    private String getActionLabel(boolean isLocked) {
        int photoStyle = getIntent().getExtras().getInt("PhotoStyle");
        if (photoStyle == 1) {
            return isLocked
                    ? getResources().getString(R.string.card_unlock)
                    : getResources().getString(R.string.card_download_more);
        }
        return isLocked
                ? getResources().getString(R.string.frame_unlock)
                : getResources().getString(R.string.frame_download_more);
    }

    /**
     * Sends both the shape's own folder and the screen's top-level Folder extra (as
     * CategoryFolder); finish() then removes this screen from the back stack.
     */
    final void launchMainActivity(String folder, String shapeUri, FolderItem category) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("CategoryName", category.name);
        intent.putExtra("Folder", folder);
        intent.putExtra("CategoryFolder", getIntent().getExtras().getString("Folder"));
        intent.putExtra("PhotoStyle", getIntent().getExtras().getInt("PhotoStyle"));
        intent.putExtra("SelectedImages", new String[]{shapeUri});
        startActivity(intent);
        finish();
    }

    /**
     * Builds one row per category from the folder's JSON file. Each row is sized to the screen
     * width, gets a Glide thumbnail and a tap handler that either unlocks the category or opens
     * its gallery.
     */
    private void setupCategoryList() {
        String folder = getIntent().getExtras().getString("Folder");
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        ViewUtils.applyDefaultFont(txtTitle, this);
        // Any folder other than the two art-frame names gets the card title.
        if ("SingleArtFrame".equals(folder)) {
            txtTitle.setText(R.string.home_button_single_art_frame);
        } else if ("DoubleArtFrame".equals(folder)) {
            txtTitle.setText(R.string.home_button_double_art_frame);
        } else {
            txtTitle.setText(R.string.home_button_card);
        }
        ArrayList<FolderItem> categories = FolderItem.loadItems(this, folder + ".json");

        LinearLayout parent = ((LinearLayout) ((ScrollView) findViewById(R.id.listCategory)).getChildAt(0));
        int width = getResources().getDisplayMetrics().widthPixels;
        // Rows keep a 937:230 aspect ratio; on a 1080 px wide screen, 1080*230/937 = 265 px after
        // integer division.
        int itemHeight = width * 230 / 937;
        for (final FolderItem category : categories) {
            View listitem = getLayoutInflater().inflate(R.layout.list_category_item, parent, false);
            listitem.getLayoutParams().width = width;
            listitem.getLayoutParams().height = itemHeight;

            TextView tv = (TextView) listitem.findViewById(R.id.categoryName);
            tv.setText(category.name);

            // The lock state read while the row is built sets the lock icon; the click listener
            // reads it again, so a category unlocked meanwhile opens its gallery.
            final boolean locked = isCategoryLocked(category);
            final ImageView lockView = (ImageView) listitem.findViewById(R.id.category_lock);
            ImageView iv = (ImageView) listitem.findViewById(R.id.categoryImage);
            RequestBuilder<Drawable> request = Glide.with(this)
            .load(category.thumb);
            // The thumbnail is decoded at the row size and kept out of the memory cache, with a
            // spinner shown until it loads.
            request.apply(new RequestOptions()
            .override(width, itemHeight)
            .skipMemoryCache(true)
            .placeholder(R.drawable.loading_spinner));
            request.into(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCategoryLocked(category)) {
                        unlockCategory(category, lockView);
                        return;
                    }
                    showCategoryGallery(category);
                }
            });
            if (locked) {
                // The lock icon is two thirds of the row height and keeps a 116:160 width ratio;
                // for a 265 px row, height 176 and width 176*116/160 = 127.
                lockView.getLayoutParams().height = itemHeight * 2 / 3;
                lockView.getLayoutParams().width = lockView.getLayoutParams().height * 116 / 160;
                lockView.setVisibility(View.VISIBLE);
            }
            parent.addView(listitem);
        }
        Button btnFeaturedGames = (Button) findViewById(R.id.btnFeaturedGames);
        long launchCount = getSharedPreferences("apprater", MODE_PRIVATE).getLong("launch_count", 0);
        // The featured-games button shows only from the fourth recorded launch onward.
        if (launchCount < 4) {
            btnFeaturedGames.setVisibility(View.GONE);
        } else {
            btnFeaturedGames.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFeaturedGamesDialog();
                }
            });
        }
    }

    /**
     * Swaps the category list for a three-column grid of the category's unlocked shapes, loaded
     * from the category folder's XML, and shows the category name as the title.
     */
    private void showCategoryGallery(FolderItem category) {
        // Each category folder needs a matching integer resource: getIdentifier returns 0 when
        // there is none, and getInteger(0) throws Resources.NotFoundException.
        int freeItems = getResources().getInteger(
                getResources().getIdentifier(category.folder, "integer", getPackageName()));
        int unlockedItems = Math.max(settings.getIntOrZero(category.folder), freeItems);
        String folder = category.folder;
        final ArrayList<ShapeGroup> shapeGroups = ShapeGroup.loadShapeGroups(this, folder + ".xml");
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText(category.name);

        // The unlocked count is capped at the number of loaded shapes, since a free count from
        // resources may be larger.
        ArrayList<ShapeGroup> items = new ArrayList<ShapeGroup>(shapeGroups.subList(0, Math.min(unlockedItems, shapeGroups.size())));
        // With shapes still locked, the same add-more tile goes at both the start and the end,
        // shifting every shape by one position. The listener gets this list for lookups by
        // position and the full list for the next page.
        if (items.size() < shapeGroups.size()) {
            ShapeGroup addMore = new ShapeGroup();
            addMore.thumb = "file:///android_asset/Shape/btn_addmore.png";
            addMore.large = "file:///android_asset/Shape/btn_addmore.png";
            items.add(addMore);
            items.add(0, addMore);
        }
        findViewById(R.id.listCategory).setVisibility(View.GONE);
        GridView gvGallery = (GridView) findViewById(R.id.galleryGridView);
        gvGallery.setVisibility(View.VISIBLE);
        int spacing = (int) (10.0f * AppUtils.getScale(this));
        gvGallery.setHorizontalSpacing(spacing);
        gvGallery.setVerticalSpacing(spacing);
        // Three square cells across the width minus 20 px; for 1080 px, (1080-20)/3 = 353 px.
        int size = (getResources().getDisplayMetrics().widthPixels - 20) / 3;
        gvGallery.setAdapter(new GalleryAdapter(this, ShapeGroup.getThumbs(items),
                new AbsListView.LayoutParams(size, size), 0, false));
        gvGallery.setOnItemClickListener(new CategoryItemClickListener(this, items, category, shapeGroups, folder));
    }

    /**
     * Offers the next page of a category's shapes. It previews shapes from the current unlocked
     * count up to one page further; when the offer's action fires, it saves the raised count,
     * hides the lock icon on a first unlock and reopens the gallery.
     */
    final void downloadCategoryPhotos(final FolderItem category, final ArrayList<ShapeGroup> shapeGroups,
                                      final boolean isLocked, final ImageView lockView) {
        String format = String.format(getActionLabel(isLocked), category.name);
        int freeItems = getResources().getInteger(
                getResources().getIdentifier(category.folder, "integer", getPackageName()));
        int unlockedItems = Math.max(settings.getIntOrZero(category.folder), freeItems);
        // A locked category (count 0) gets a first page of 25. Otherwise the page size comes from
        // the integer resource named Download plus the folder. For example, with 5 unlocked, a
        // page of 10 and 40 shapes, the preview covers indices 5 to 14.
        final int itemsPerPage = unlockedItems == 0 ? 25
                : getResources().getInteger(
                getResources().getIdentifier("Download" + category.folder, "integer", getPackageName()));
        int toItem = Math.min(shapeGroups.size(), unlockedItems + itemsPerPage);
        ArrayList<ShapeGroup> items = new ArrayList<ShapeGroup>(shapeGroups.subList(unlockedItems, toItem));
        showStickerDownloadMore(format, ShapeGroup.getThumbs(items), new ActionCallback() {
            @Override
            public void onAction() {
                // The counts are read again when the action fires, so an unlock saved while the
                // offer was open is built on. The new total is capped at the shape count.
                int freshFreeItems = getResources().getInteger(
                        getResources().getIdentifier(category.folder, "integer", getPackageName()));
                int newUnlockedItems = Math.max(settings.getIntOrZero(category.folder), freshFreeItems);
                int newCount = Math.min(newUnlockedItems + itemsPerPage, shapeGroups.size());
                // This saved count is what every later unlocked-count read in this class picks up.
                settings.putInt(category.folder, newCount);
                settings.commitEdits();
                // Only unlockCategory passes a lock view; the add-more tile path passes false and
                // null.
                if (isLocked && lockView != null) {
                    lockView.setVisibility(View.GONE);
                }
                showCategoryGallery(category);
                SelectCategoryPhotoActivity.this.logAnalyticsEvent("video_reward", "type", "select_category_more");
            }
        });
    }

    /**
     * Loads the shape list itself because a locked category has no gallery open yet, then offers
     * the first page with the lock flag set.
     */
    private void unlockCategory(FolderItem category, ImageView lockView) {
        String folder = category.folder;
        ArrayList<ShapeGroup> shapeGroups = ShapeGroup.loadShapeGroups(this, folder + ".xml");
        downloadCategoryPhotos(category, shapeGroups, true, lockView);
    }

    /**
     * Uses the same max rule as the gallery, so locked means neither the saved count nor the free
     * resource count gives any shape.
     */
    private boolean isCategoryLocked(FolderItem category) {
        int freeItems = getResources().getInteger(
                getResources().getIdentifier(category.folder, "integer", getPackageName()));
        int unlockedItems = Math.max(settings.getIntOrZero(category.folder), freeItems);
        return unlockedItems == 0;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_category_photo);

        initAds();

        setupCategoryList();

        // nextInt(10) returns 0 to 9 and only 2 starts the countdown, about one visit in ten.
        int randomVideoAdsShow = (new Random()).nextInt(10);
        if (randomVideoAdsShow == 2) {
            startAdCountdownDefault();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes, in order: an open reward overlay, then the shape grid (returning to the
        // category list), and finally the screen itself, going to HomeActivity with GoHome set.
        // The key is consumed in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rewardOverlay != null && rewardOverlay.isShowing()) {
                rewardOverlay.dismiss();
                rewardOverlay = null;
            } else {
                if (findViewById(R.id.galleryGridView).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.galleryGridView).setVisibility(View.GONE);
                    findViewById(R.id.listCategory).setVisibility(View.VISIBLE);
                    // showCategoryGallery replaced the title with the category name, so it is
                    // restored from the Folder extra by the same rule as setupCategoryList.
                    String folder = getIntent().getExtras().getString("Folder");
                    TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
                    if ("SingleArtFrame".equals(folder)) {
                        txtTitle.setText(R.string.home_button_single_art_frame);
                    } else if ("DoubleArtFrame".equals(folder)) {
                        txtTitle.setText(R.string.home_button_double_art_frame);
                    } else {
                        txtTitle.setText(R.string.home_button_card);
                    }
                } else {
                    Intent intent = new Intent(this, HomeActivity.class);
                    intent.putExtra("GoHome", true);
                    startActivity(intent);
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
