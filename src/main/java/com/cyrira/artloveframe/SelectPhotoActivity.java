/*
 * Shows one photo folder's shapes as a three-column grid, limited to the unlocked count. That
 * count is the larger of the saved count in settings and a free integer resource named after the
 * folder, or all shapes when isFullOption is true. The full list is loaded once into photos;
 * loadMorePhotos offers ten more through showStickerDownloadMore and redraws the grid on the
 * action. Taps go to PhotoItemClickListener, which ends in launchMainActivity.
 */
package com.cyrira.artloveframe;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import app.adapter.GalleryAdapter;
import app.drawing.ActionCallback;
import app.drawing.ShapeGroup;
import app.util.AppUtils;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.Random;

public class SelectPhotoActivity extends BaseActivity {
    /**
     * Every shape in the folder's XML. showPhotoGrid slices it, and PhotoItemClickListener passes
     * it back to loadMorePhotos.
     */
    ArrayList<ShapeGroup> photos;

    /**
     * The category name sent to the editor is the title view's text, which setupPhotoList set from
     * the CategoryName extra. PhotoStyle and ExtraSetting pass through from the launching intent.
     */
    final void launchMainActivity(String folder, String shapeUri) {
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("Folder", folder);
        intent.putExtra("CategoryName", txtTitle.getText().toString());
        intent.putExtra("PhotoStyle", getIntent().getExtras().getInt("PhotoStyle"));
        intent.putExtra("ExtraSetting", getIntent().getExtras().getInt("ExtraSetting"));
        intent.putExtra("SelectedImages", new String[]{shapeUri});
        startActivity(intent);
        finish();
    }

    private void setupPhotoList() {
        String folder = getIntent().getExtras().getString("Folder");
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        ViewUtils.applyDefaultFont(txtTitle, this);
        txtTitle.setText(getIntent().getExtras().getString("CategoryName"));

        // Must run before showPhotoGrid, which slices this list.
        photos = ShapeGroup.loadShapeGroups(this, folder + ".xml");

        showPhotoGrid(folder);
        Button btnFeaturedGames = (Button) findViewById(R.id.btnFeaturedGames);
        long launchCount = getSharedPreferences("apprater", MODE_PRIVATE).getLong("launch_count", 0);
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
     * Previews the ten shapes after the unlocked count; when the offer's action runs, it saves
     * that count plus ten, capped at the list size. For example, with 12 of 30 unlocked, the
     * preview shows indices 12 to 21 and the saved count becomes 22.
     */
    final void loadMorePhotos(final String folder, String categoryName, final ArrayList<ShapeGroup> shapeGroups) {
        // load more
        String format;
        if (getIntent().getExtras().getInt("PhotoStyle") == 1) {
            format = String.format(getResources().getString(R.string.card_download_more), categoryName);
        } else {
            format = String.format(getResources().getString(R.string.frame_download_more), categoryName);
        }
        int freeItems = getResources().getInteger(
                getResources().getIdentifier(folder, "integer", getPackageName()));
        int unlockedItems = Math.max(settings.getIntOrZero(folder), freeItems);
        // Capping at the list size keeps subList from starting past the end. With isFullOption
        // everything is already shown, so the preview is empty.
        int fromItem = Math.min(shapeGroups.size(), unlockedItems);
        if (isFullOption()) {
            fromItem = shapeGroups.size();
        }
        final int toItem = Math.min(fromItem + 10, shapeGroups.size());
        // The start is fixed here, so the saved total is this offset plus ten rather than a fresh
        // settings read.
        final int offset = fromItem;
        ArrayList<ShapeGroup> shapes = new ArrayList<ShapeGroup>(shapeGroups.subList(fromItem, toItem));
        showStickerDownloadMore(format, ShapeGroup.getThumbs(shapes), new ActionCallback() {
            @Override
            public void onAction() {
                int newCount = Math.min(offset + 10, shapeGroups.size());
                settings.putInt(folder, newCount);
                settings.commitEdits();
                showPhotoGrid(folder);
                SelectPhotoActivity.this.logAnalyticsEvent("video_reward", "type", "select_photo_more");
            }
        });
    }

    /**
     * Rebuilds the adapter and click listener from scratch, so calling it again after an unlock
     * refreshes the grid in place.
     */
    private void showPhotoGrid(String folder) {
        int freeItems = getResources().getInteger(
                getResources().getIdentifier(folder, "integer", getPackageName()));
        int unlockedCount = Math.max(settings.getIntOrZero(folder), freeItems);
        if (isFullOption()) {
            unlockedCount = photos.size();
        }
        // The unlocked count is capped at photos.size(), since a free resource count may exceed
        // the shapes in the XML file.
        ArrayList<ShapeGroup> items = new ArrayList<ShapeGroup>(photos.subList(0, Math.min(unlockedCount, photos.size())));
        // With shapes still locked, the add-more tile goes at both ends. For example, 12 of 30
        // unlocked gives 14 cells, with the shapes at positions 1 to 12.
        if (items.size() < photos.size()) {
            ShapeGroup addMore = new ShapeGroup();
            addMore.thumb = "file:///android_asset/Shape/btn_addmore.png";
            addMore.large = "file:///android_asset/Shape/btn_addmore.png";
            items.add(addMore);
            items.add(0, addMore);
        }
        GridView gvGallery = (GridView) findViewById(R.id.galleryGridView);
        gvGallery.setVisibility(View.VISIBLE);
        int spacing = (int) (10.0f * AppUtils.getScale(this));
        gvGallery.setHorizontalSpacing(spacing);
        gvGallery.setVerticalSpacing(spacing);
        // Three square cells across the width minus 20 px; for 1080 px, 353 px each.
        int size = (getResources().getDisplayMetrics().widthPixels - 20) / 3;
        gvGallery.setAdapter(new GalleryAdapter(this, ShapeGroup.getThumbs(items),
                new AbsListView.LayoutParams(size, size), 0, false));
        gvGallery.setOnItemClickListener(new PhotoItemClickListener(this, items, folder));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);

        initAds();

        setupPhotoList();

        // nextInt(12) returns 0 to 11, so the ad countdown starts on about one visit in twelve.
        int randomVideoAdsShow = (new Random()).nextInt(12);
        if (randomVideoAdsShow == 2) {
            startAdCountdownDefault();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open reward overlay. Otherwise it goes to HomeActivity with GoHome
        // set and finishes this screen. The key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rewardOverlay != null && rewardOverlay.isShowing()) {
                rewardOverlay.dismiss();
                rewardOverlay = null;
                return true;
            }

            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("GoHome", true);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
