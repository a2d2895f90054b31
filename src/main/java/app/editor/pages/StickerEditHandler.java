/*
 * Carries out the toolbar actions of the sticker page on MainActivity's active sticker and its
 * sticker view. Crop hands the sticker's image to the crop toolbar together with a
 * CropResultHandler, which writes the result back.
 */
package app.editor.pages;

import android.view.ViewGroup;

import app.drawing.ToolCallback;

import app.editor.graphics.BitmapUtils;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.components.CropImageCtrlView;
import com.cyrira.sticker.Sticker;
import com.cyrira.sticker.StickerItem;

/**
 * Action bar callbacks for the sticker settings page: crop opens the crop toolbar, rotate turns
 * the sticker, and the opacity bar sets its opacity.
 */
class StickerEditHandler implements ToolCallback {

    final MainActivity activity;

    StickerEditHandler(SettingsFragment fragment, MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onPhotoClick() {
        activity.getStickerView().clearSelection();
    }

    @Override
    public void onToFrontClick() {
        final Sticker sticker = activity.getActiveSticker();
        // The sticker is moved to the front, then invalidated so it repaints in the new order.
        activity.getStickerView().bringStickerToFront(sticker);
        activity.getStickerView().invalidate();
    }

    @Override
    public void onCropClick() {
        // Crop works only on a StickerItem; any other sticker is ignored.
        if(!(activity.getActiveSticker() instanceof StickerItem)) return;
        final StickerItem stickerItem = (StickerItem) activity.getActiveSticker();
        activity.showToolbar(R.id.cropToolbar, true);
        final ViewGroup group = (ViewGroup) activity.getStickerView().getParent();
        final CropImageCtrlView ctrlView = group.findViewById(R.id.cropToolbar);
        // The crop starts from the unfiltered original when one was kept, and otherwise from the
        // current drawable. The result comes back through CropResultHandler, which replaces the
        // filter drawable.
        ctrlView.showImage(BitmapUtils.drawableToBitmap(stickerItem.getOriginalDrawable() == null ? stickerItem.getDrawable() : stickerItem.getOriginalDrawable()), new CropResultHandler(this, stickerItem));
    }

    @Override
    public void onRotateClick() {
        final Sticker sticker = activity.getActiveSticker();
        activity.getStickerView().rotateSticker(sticker, 90);
    }

    @Override
    public void onOpacityChanged(int opacity) {
        // Opacity applies to any Sticker type, with no StickerItem check.
        activity.getActiveSticker().setAlpha(opacity);
        activity.getStickerView().invalidate();
    }
}
