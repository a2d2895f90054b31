/*
 * Takes the crop toolbar's result for one sticker. A cropped bitmap replaces the sticker's filter
 * drawable and the sticker view is redrawn; either result then hides the crop toolbar.
 */
package app.editor.pages;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import app.drawing.BitmapCallback;

import com.cyrira.artloveframe.R;
import com.cyrira.sticker.StickerItem;

class CropResultHandler implements BitmapCallback {
    final StickerItem sticker;
    final StickerEditHandler outer;

    CropResultHandler(StickerEditHandler stickerEditHandler, StickerItem item) {
        this.outer = stickerEditHandler;
        this.sticker = item;
    }

    @Override
    public void onResult(@NonNull Bitmap bitmap) {
        sticker.updateFilterDrawable(new BitmapDrawable(outer.activity.getResources(), bitmap));
        outer.activity.getStickerView().invalidate();
        outer.activity.showToolbar(R.id.cropToolbar, false);
    }

    @Override
    public void onReset() {
        outer.activity.showToolbar(R.id.cropToolbar, false);
    }
}
