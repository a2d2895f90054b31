package app.editor.pages;

import android.view.ViewGroup;

import app.drawing.ToolCallback;
import app.editor.graphics.BitmapUtils;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.components.CropImageCtrlView;
import com.cyrira.sticker.StickerItem;

/**
 * Maps the setting view's tool buttons to sticker actions: open removes, close crops, cancel
 * flips, apply rotates and progress sets opacity.
 */
class StickerEditActions implements ToolCallback {
    final MainActivity activity;

    StickerEditActions(TabPageFragment parent, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpen() {
        this.activity.getStickerView().removeCurrentSticker();
    }

    @Override
    public void onClose() {
        // Each action casts the active sticker to StickerItem unchecked, so one must be active
        // while this tab is in use.
        StickerItem sticker = (StickerItem) activity.getActiveSticker();
        activity.showToolbar(R.id.cropToolbar, true);
        ViewGroup drawingGroup = (ViewGroup) activity.getStickerView().getParent();
        CropImageCtrlView cropImageView = drawingGroup.findViewById(R.id.cropToolbar);
        // The crop view is looked up inside the sticker view's parent, so it must share that
        // container.
        cropImageView.showImage(BitmapUtils.drawableToBitmap(sticker.getDrawable()), new CropResultListener(this, sticker));
    }

    @Override
    public void onCancel() {
        StickerItem sticker = (StickerItem) activity.getActiveSticker();
        this.activity.getStickerView().flipSticker(sticker, com.cyrira.sticker.StickerView.FLIP_HORIZONTALLY);
        this.activity.getStickerView().invalidate();
    }

    @Override
    public void onApply() {
        StickerItem sticker = (StickerItem) activity.getActiveSticker();
        // Every apply rotates a further 90 degrees; four taps return to the start.
        this.activity.getStickerView().rotateSticker(sticker, 90f);
    }

    @Override
    public void onProgress(int progress) {
        StickerItem sticker = (StickerItem) activity.getActiveSticker();
        sticker.setAlpha(progress);
        activity.getStickerView().invalidate();
    }
}
