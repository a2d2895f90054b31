/*
 * Handles a tap on a background entry. A tap on the add-more sentinel path passes the thumbnails
 * of the next locked batch to showStickerDownloadMore, together with a BackgroundMoreCallback that
 * reads this object's fields. Any other tap sets the bitmap as the editor background.
 */
package app.editor.pages;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import app.drawing.ResultCallback;
import app.drawing.ShapeConfig;
import app.drawing.ShapeGroup;
import app.util.FileUtils;
import app.util.PrefsEditor;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class BackgroundSelectCallback implements ResultCallback {
    BackgroundSelectCallback(MainActivity activity, PrefsEditor settings, String name, int i, ArrayList<ShapeGroup> arrayList, View view) {
        this.activity = activity;
        this.prefs = settings;
        this.name = name;
        this.resourceCount = i;
        this.items = arrayList;
        this.backgroundView = view;
    }

    @Override
    public void onResult(Bitmap bitmap, String str, List<ShapeConfig> list, Bitmap bitmap2) {
        this.activity.logAnalyticsEvent("use_sticker", "backgrounds", FileUtils.getFileNameWithExt(str));
        if (str.equals("file:///android_asset/Shape/btn_addmore.png")) {
            String format = String.format(this.activity.getResources().getString(R.string.background_download_more),
                    "Free Styles");
            int i = this.items.size();
            // The first locked index is the larger of the stored and resource counts, matching how
            // showBackgrounds cut the list. With 30 items and 10 unlocked, items 10 to 19 are
            // offered.
            int max = Math.max(this.prefs.getIntOrZero(this.name), this.resourceCount);
            // Offer the next batch of up to 10 locked backgrounds
            ArrayList arrayList = new ArrayList(this.items.subList(max, Math.min(max + 10, i)));
            MainActivity mainActivity = this.activity;
            mainActivity.showStickerDownloadMore(format, ShapeGroup.getThumbs(arrayList), new BackgroundMoreCallback(this, max));
            return;
        }
        this.activity.addBackgroundImage(new BitmapDrawable(this.activity.getResources(), bitmap));
        // About one background choice in 88 starts the ad countdown.
        if (new Random().nextInt(88) == 2) this.activity.startAdCountdownFromCallback(Boolean.FALSE);
    }

    final MainActivity activity;
    final PrefsEditor prefs;
    final String name;
    final int resourceCount;
    /**
     * Holds the full set, locked entries included, not the cut list that is shown.
     */
    final ArrayList items;
    final View backgroundView;
}
