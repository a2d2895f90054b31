/*
 * Receives the outcome of a crop started by StickerEditActions.onCropClick. A result bitmap
 * replaces the sticker's drawable and the sticker view is redrawn, while a reset leaves the
 * sticker untouched; both paths hide the crop toolbar again.
 */
package app.editor.pages;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.drawing.BitmapCallback;

import com.cyrira.artloveframe.R;
import com.cyrira.sticker.StickerItem;

class CropResultListener implements BitmapCallback {
    final StickerItem item;
    final StickerEditActions actions;

    CropResultListener(final StickerEditActions actions, final StickerItem item) {
        this.actions = actions;
        this.item = item;
    }

    @Override
    public void onReset() {
        this.actions.activity.showToolbar(R.id.cropToolbar, false);
    }

    @Override
    public void onResult(Bitmap bmp) {
        item.setDrawable(new BitmapDrawable(actions.activity.getResources(), bmp));
        actions.activity.getStickerView().invalidate();
        this.actions.activity.showToolbar(R.id.cropToolbar, false);
    }
}
