/*
 * Handles a tap on a tile in the grid that FilterFragment.loadBackgrounds builds. A "more" tile
 * opens a download-more prompt for the next ten locked groups and hands it a BackgroundMoreAction.
 * The change-photo tile lets the user pick a photo, then scales it and passes it to the enclosing
 * SelectColorView's handler. Any other tile passes its bitmap straight to that handler. The full
 * group list and the resource default are kept so the prompt starts where the visible grid stops.
 */
package app.editor.pages;

import android.graphics.Bitmap;
import android.view.View;

import app.drawing.ResultCallback;
import app.drawing.ShapeConfig;
import app.drawing.ShapeGroup;
import app.drawing.StringArrayCallback;

import app.editor.image.BitmapLoader;

import app.util.FileUtils;
import app.util.PrefsEditor;
import app.util.ViewUtils;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.components.SelectColorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class BackgroundSelectionListener implements ResultCallback {
    final MainActivity activity;
    final PrefsEditor settings;
    /**
     * Resource default for the unlocked count, combined with the stored setting by the same max
     * that loadBackgrounds applies.
     */
    final int defaultIndex;
    /**
     * The full group list from the XML, not the truncated list shown in the grid.
     */
    final ArrayList list;
    final View view;

    BackgroundSelectionListener(MainActivity activity, PrefsEditor settings, int defaultIndex,
                                ArrayList list, View view) {
        this.activity = activity;
        this.settings = settings;
        this.defaultIndex = defaultIndex;
        this.list = list;
        this.view = view;
    }

    @Override
    public void onResult(Bitmap resultBitmap, String urlOrPath, List<ShapeConfig> result, Bitmap editableBitmap) {
        // Logged for every tap, including taps on the two special tiles.
        activity.logAnalyticsEvent("use_sticker", "backgrounds", FileUtils.getFileNameWithExt(urlOrPath));
        if (urlOrPath.equals("file:///android_asset/Shape/btn_addmore.png")) {
            String string = String.format(activity.getResources().getString(R.string.background_download_more), "Free Styles");
            // Example: stored 0, default 20 and 35 groups offer groups 20 to 29. The more tile
            // only exists when this bound is below the list size, so the subList start lies inside
            // the list.
            int maxCount = Math.max(settings.getIntOrZero("FreeStyleBg"), defaultIndex);
            ArrayList arrayList = new ArrayList(list.subList(maxCount, Math.min(maxCount + 10, list.size())));
            activity.showStickerDownloadMore(string, ShapeGroup.getThumbs(arrayList), new BackgroundMoreAction(this, maxCount));
        } else if (urlOrPath.equals("file:///android_asset/Shape/ic_change_photo.png")) {
            activity.pickPhotosWithListener(false, new StringArrayCallback() {
                @Override // app.drawing.StringArrayCallback
                public void onOptions(String[] files) {
                    // An empty selection does nothing, and only the first picked file is used.
                    if (files.length > 0) {
                        // The longer screen side, capped at 1920: a 1080x2340 screen gives 1920
                        // and a 720x1280 screen gives 1280.
                        int maxSize = Math.min(Math.max(activity.getResources().getDisplayMetrics().widthPixels,
                                activity.getResources().getDisplayMetrics().heightPixels), 1920);
                        Bitmap bitmap = BitmapLoader.loadScaledBitmap(activity, files[0], maxSize, maxSize);
                        // Looked up when the photo arrives, so a grid that is not inside a
                        // SelectColorView drops the picked image.
                        SelectColorView colorView = (SelectColorView) ViewUtils.findParentOfClass(view, SelectColorView.class);
                        if (colorView != null) {
                            colorView.getSelectColorHandler().onResultChanged(bitmap);
                        }
                    }
                }

                @Override // app.drawing.StringArrayCallback
                public void onClear() {
                }
            });
        } else {
            SelectColorView colorView = (SelectColorView) ViewUtils.findParentOfClass(view, SelectColorView.class);
            if (colorView != null) {
                colorView.getSelectColorHandler().onResultChanged(resultBitmap);
                // nextInt(88) returns 0 to 87, so the ad countdown starts on about one tap in 88.
                if (new Random().nextInt(88) == 2) {
                    activity.startAdCountdownFromCallback(false);
                }
            }
        }
    }
}
