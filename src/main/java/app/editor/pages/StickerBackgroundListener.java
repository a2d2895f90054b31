/*
 * Handles a pick in a background list built by TabPageFragment.setupBackgroundList, and every pick
 * is logged. Picking the add-more entry opens a prompt previewing up to ten hidden items, with a
 * LoadMoreAction to unlock them. Any other pick sets the bitmap on the active sticker.
 */
package app.editor.pages;

import android.graphics.Bitmap;
import android.view.View;

import app.drawing.ResultCallback;
import app.drawing.ShapeConfig;
import app.drawing.ShapeGroup;
import app.util.FileUtils;
import app.util.PrefsEditor;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.sticker.StickerItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class StickerBackgroundListener implements ResultCallback {
    final MainActivity activity;
    final String name;
    final PrefsEditor prefs;
    /**
     * Default count from resources, used whenever the stored count is lower.
     */
    final int defaultCount;
    /**
     * The full, untruncated group list, so items past the shown count can still be previewed.
     */
    final ArrayList items;
    final View view;

    StickerBackgroundListener(final MainActivity activity, final String name, final PrefsEditor prefs, final int defaultCount, final ArrayList items, final View view) {
        this.activity = activity;
        this.name = name;
        this.prefs = prefs;
        this.defaultCount = defaultCount;
        this.items = items;
        this.view = view;
    }

    @Override
    public void onResult(Bitmap bmp, String url, List<ShapeConfig> configs, Bitmap combined) {
        this.activity.logAnalyticsEvent("use_sticker", this.name, FileUtils.getFileNameWithExt(url));
        // The add-more entry is recognized only by this asset URL, which must match the one
        // setupBackgroundList assigns.
        if (url.equals("file:///android_asset/Shape/btn_addmore.png")) {
            String msg = String.format(this.activity.getResources().getString(R.string.background_download_more), "Art Scrapbook");
            int loadCount = prefs.getIntOrZero(this.name);
            int newCount = Math.max(loadCount, this.defaultCount);
            // E.g. stored 0, default 20, 45 items: newCount is 20, so items 20 to 29 are
            // previewed.
            ArrayList<ShapeGroup> adds = new ArrayList<>(this.items.subList(newCount, Math.min(newCount + 10, this.items.size())));
            this.activity.showStickerDownloadMore(msg, ShapeGroup.getThumbs(adds), new LoadMoreAction(this, newCount));
        } else {
            if (activity.getActiveSticker() instanceof StickerItem) {
                StickerItem item = (StickerItem) activity.getActiveSticker();
                item.setBitmap(bmp);
                activity.getStickerView().invalidate();
            }
            // Occasionally starts the ad countdown
            boolean flag = new Random().nextInt(88) == 2;
            // nextInt(88) returns 0 to 87, so about one ordinary pick in 88 starts it.
            if (flag) activity.startAdCountdownFromCallback(false);
        }
    }
}
