/*
 * Handles a tap on a grid thumbnail. The "add more" thumb opens a download-more offer for the next
 * page of up to ten asset items, and any other thumb applies its background and shape layout to
 * the collage. Paging progress is stored in activity settings under resName, and LoadMoreCallback
 * advances it when the offer is accepted.
 */
package com.cyrira.artloveframe;

import android.graphics.Bitmap;

import app.drawing.ResultCallback;
import app.drawing.ShapeConfig;
import app.drawing.ShapeGroup;
import app.util.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class GridItemCallback implements ResultCallback {
    final MainActivity activity;
    final String resName;

    GridItemCallback(MainActivity activity, String resName) {
        this.activity = activity;
        this.resName = resName;
    }

    @Override
    public void onResult(Bitmap bitmapBackground, String maskAssetPath, List<ShapeConfig> shapeConfigList, Bitmap maskBitmap) {

        activity.logAnalyticsEvent("use_sticker", "grid_thumb", FileUtils.getFileNameWithExt(maskAssetPath));

        // the "add more" thumb offers the next page of items for download
        if (maskAssetPath.equals("file:///android_asset/Shape/btn_addmore.png")) {
            String title = activity.getResources().getString(R.string.frame_download_more);
            // The integer resource named by resName gives the lowest start index for this grid's
            // paging.
            int id = activity.getResources().getIdentifier(resName, "integer", activity.getPackageName());
            // The larger of saved progress and the resource default is used. For example, saved 0
            // with a resource of 20 starts at 20, and saved 30 starts at 30.
            int startIndex = Math.max(activity.settings.getIntOrZero(resName), activity.getResources().getInteger(id));
            // The end is clamped to the asset count. For example, start 20 with 25 items gives
            // 20..25, which is five thumbs.
            int endIndex = Math.min(startIndex + 10, activity.assetItems.size());
            // Copying the subList means the offer no longer holds a live view of assetItems.
            ArrayList<ShapeGroup> items = new ArrayList<>(activity.assetItems.subList(startIndex, endIndex));
            activity.showStickerDownloadMore(title, ShapeGroup.getThumbs(items), new LoadMoreCallback(this, startIndex));
        } else {
            activity.applyCollageBitmap(bitmapBackground, shapeConfigList);
            // Each applied item has a 1 in 72 chance of starting the ad countdown.
            if (new Random().nextInt(72) == 2) {
                activity.startAdCountdownFromCallback(false);
            }
        }
    }
}
