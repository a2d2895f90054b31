/*
 * Shows a strip of collage layout thumbnails and applies the chosen layout to the activity's
 * sticker view. populateGrid picks an asset folder from the piece count and the photo style, then
 * hands the paths to an ImageAdapter whose cells are bound by ThumbnailAdapter. Taps come back
 * through ItemClickListener or the unlock classes to loadBackground, which replaces the sticker
 * view's clip templates and redraws. Both constructors populate at once, so the context must be a
 * MainActivity whose sticker view already exists.
 */
package com.cyrira.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ImageAdapter;
import app.drawing.ShapeConfig;
import common.core.voronoi.VoronoiShapes;

import app.util.FileUtils;

import com.cyrira.artloveframe.BaseActivity;
import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class GridtBackgroundView extends LinearLayout {

    /**
     * Thumbnails whose paths appear here show a lock badge until they are unlocked or ads are
     * removed. Only Grid paths are listed, so ArtCollage thumbnails are never locked.
     */
    static List<String> lockedPaths =  Arrays.asList("Grid/voronoi.jpg",
     "Grid/2/2_018.jpg",
    "Grid/2/2_019.jpg",
    "Grid/2/2_22.jpg",
    "Grid/3/3_006.jpg",
     "Grid/3/3_12.jpg",
            "Grid/3/3_031.jpg",
            "Grid/3/3_32.jpg",
            "Grid/3/3_34.jpg",
            "Grid/3/3_39.jpg",
            "Grid/4/4_04.jpg",
            "Grid/4/4_13.jpg",
            "Grid/4/4_16.jpg",
     "Grid/4/4_017.jpg",
            "Grid/4/4_21.jpg",
            "Grid/4/4_29.jpg",
            "Grid/5/5_13.jpg",
            "Grid/5/5_17.jpg",
            "Grid/5/5_22.jpg",
    "Grid/5/5_024.jpg",
            "Grid/5/5_25.jpg",
            "Grid/5/5_26.jpg",
            "Grid/5/5_35.jpg",
            "Grid/6/6_16.jpg",
            "Grid/6/6_20.jpg",
            "Grid/6/6_25.jpg",
            "Grid/6/6_27.jpg",
            "Grid/7/7_13.jpg",
            "Grid/7/7_16.jpg",
            "Grid/7/7_16.jpg",
            "Grid/7/7_17.jpg",
            "Grid/8/8_04.jpg",
            "Grid/8/8_06.jpg",
            "Grid/8/8_20.jpg",
            "Grid/8/8_21.jpg",
            "Grid/8/8_22.jpg",
            "Grid/8/8_23.jpg",
            "Grid/9/9_22.jpg",
            "Grid/9/9_23.jpg",
            "Grid/9/9_24.jpg",
            "Grid/9/9_25.jpg",
            "Grid/9/9_05.jpg");
    /**
     * Replaced by each populateGrid call that reaches the end; the early return for zero pieces
     * leaves the old object here while the recycler gets no adapter.
     */
    ImageAdapter adapter;

    public GridtBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public GridtBackgroundView(Context context) {
        super(context);
        setupView(context);
    }

     final void loadBackground(String item, boolean mayShowAd) {
        MainActivity activity = (MainActivity) getContext();
        activity.logAnalyticsEvent("use_sticker", "grid_thumb", item);
        // The voronoi entry has no shape file: its shapes are generated for the current clip
        // sticker count.
        if (item.equals("Grid/voronoi.jpg")) {
            ArrayList<ShapeConfig> shapes = VoronoiShapes.create(activity.getStickerView().getClipStickerCount());
            activity.getStickerView().setClipTemplates(shapes);
            activity.getStickerView().invalidate();
        } else {
            // Shape data sits beside the thumbnail, e.g. "Grid/3/3_12.jpg" loads
            // "Grid/3/3_12.json"; replace swaps every "jpg" in the path, not just the extension.
            ArrayList<ShapeConfig> shapes = ShapeConfig.loadShapes(activity, item.replace("jpg", "json"));
            activity.getStickerView().setClipTemplates(shapes);
            activity.getStickerView().invalidate();
            // nextInt(92) yields 0 to 91, so the countdown starts on about 1 tap in 92, and only
            // when the caller allows it; the voronoi branch never starts it.
            if (new Random().nextInt(92) == 2 && mayShowAd)
                ((BaseActivity)getContext()).startAdCountdownFromCallback(false);
        }
    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this as root attaches the layout's children directly, so populateGrid's
        // findViewById finds the recyclerView.
        inflater.inflate(R.layout.select_background_view2, this);

        populateGrid();
    }

    public void populateGrid() {
        MainActivity activity = (MainActivity) getContext();
        int clipStickerCount = activity.getStickerView().getClipStickerCount();
        // With the grid hidden the count comes from all stickers, capped at 9; e.g. 12 stickers
        // select folder 9.
        if (!activity.getStickerView().isGridShown())
            clipStickerCount =  Math.min(activity.getStickerView().getStickerCount(), 9);
        RecyclerView recycler = findViewById(R.id.recyclerView);
        recycler.removeAllViews();
        // With no pieces there is no folder to list, so the recycler is emptied and left without
        // an adapter.
        if (clipStickerCount <= 0) {
            recycler.setAdapter(null);
            return;
        }
        ArrayList<String> list;
        if (activity.getPhotoStyle() == 2) {
            // Photo style 2 lists Grid/N for N pieces and puts voronoi first once there are two or
            // more; other styles list ArtCollage/N with no voronoi entry.
            list = FileUtils.listAssetImagesFromPath(activity, "Grid/" + clipStickerCount, false);
            if (clipStickerCount >= 2)
                list.add(0, "Grid/voronoi.jpg");
        }
        else {
            list = FileUtils.listAssetImagesFromPath(activity, "ArtCollage/" + clipStickerCount, false);
        }

        // Six cells across the width less 50 px, by integer division; e.g. 1080 px gives 1030 / 6
        // = 171 px square cells. One params object is shared by every cell.
        int itemDimension = (getResources().getDisplayMetrics().widthPixels - 50) / 6;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemDimension, itemDimension);
        params.setMargins(3, 0, 0, 5);

        // Ad removal is read once here, so thumbnails keep this lock state until populateGrid runs
        // again.
        final boolean removeAds = ((BaseActivity)getContext()).isRemoveAds();
        adapter = new ImageAdapter(list, new ThumbnailAdapter(this, params, removeAds, activity));
        recycler.setAdapter(adapter);
    }
}
