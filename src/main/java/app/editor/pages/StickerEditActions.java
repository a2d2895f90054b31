/*
 * Receives the sticker setting view's button and bar events and applies each one to whichever
 * sticker is active when it fires. Cropping happens in two steps: the crop toolbar is shown and
 * filled here, and CropResultListener later applies or discards the result and hides the toolbar.
 */
package app.editor.pages;

import android.view.ViewGroup;

import app.drawing.ToolCallback;
import app.editor.graphics.BitmapUtils;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.components.CropImageCtrlView;
import com.cyrira.sticker.StickerItem;

/**
 * Maps the setting view's action bar to sticker actions: photo removes, crop crops, to-front
 * flips, rotate rotates and the opacity bar sets opacity.
 */
class StickerEditActions implements ToolCallback {
    /**
     * Supplies the active sticker, the sticker view and the toolbars; CropResultListener also
     * reaches the activity through this field.
     */
    final MainActivity activity;

    StickerEditActions(TabPageFragment parent, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoClick() {
        this.activity.getStickerView().removeCurrentSticker();
    }

    @Override
    public void onCropClick() {
        // Every handler except removal casts the active sticker to StickerItem, so each presumes
        // that a StickerItem is active.
        StickerItem sticker = (StickerItem) activity.getActiveSticker();
        activity.showToolbar(R.id.cropToolbar, true);
        ViewGroup drawingGroup = (ViewGroup) activity.getStickerView().getParent();
        // The crop control is looked up among the sticker view's siblings, under the toolbar id
        // just shown.
        CropImageCtrlView cropImageView = drawingGroup.findViewById(R.id.cropToolbar);
        cropImageView.showImage(BitmapUtils.drawableToBitmap(sticker.getDrawable()), new CropResultListener(this, sticker));
    }

    @Override
    public void onToFrontClick() {
        StickerItem sticker = (StickerItem) activity.getActiveSticker();
        this.activity.getStickerView().flipSticker(sticker, com.cyrira.sticker.StickerView.FLIP_HORIZONTALLY);
        this.activity.getStickerView().invalidate();
    }

    @Override
    public void onRotateClick() {
        StickerItem sticker = (StickerItem) activity.getActiveSticker();
        this.activity.getStickerView().rotateSticker(sticker, 90f);
    }

    @Override
    public void onOpacityChanged(int progress) {
        StickerItem sticker = (StickerItem) activity.getActiveSticker();
        sticker.setAlpha(progress);
        activity.getStickerView().invalidate();
    }
}
