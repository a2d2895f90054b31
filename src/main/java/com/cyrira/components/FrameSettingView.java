/*
 * Builds an action bar that edits the active sticker in MainActivity's sticker view through tagged
 * buttons for rotating, scaling, horizontal moving and flipping, plus insert, crop, swap and
 * delete actions. Each click looks up the activity and its current sticker when it runs, so the
 * buttons always act on the sticker active at tap time. Crop opens the crop toolbar with the
 * sticker's background as a bitmap and puts the result back as the frame image. updateVisibility
 * must be called when the clip count or photo style changes. The context must be a MainActivity.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.drawing.BitmapCallback;
import app.util.BlurUtils;

import app.editor.graphics.BitmapUtils;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;

public class FrameSettingView extends LinearLayout {

    public FrameSettingView(Context context) {
        super(context);
        setupView(context);
    }

    public FrameSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void bindActions(View rootView) {
        MainActivity activity = (MainActivity) getContext();

        LinearLayout insertPhotoBtn = rootView.findViewWithTag("insertPhoto");
        insertPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getContext()).getStickerView().notifySelectedSticker();
            }
        });

        LinearLayout rotateLeftBtn = rootView.findViewWithTag("onRotateLeft");
        rotateLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getContext();
                // Left and right rotation use the same step size, 5, in opposite directions.
                activity.getStickerView().rotateSticker(activity.getActiveSticker(), -5);
            }
        });

        LinearLayout rotateRightBtn = rootView.findViewWithTag("onRotateRight");
        rotateRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getContext();
                activity.getStickerView().rotateSticker(activity.getActiveSticker(), 5);
            }
        });

        LinearLayout zoomInBtn = rootView.findViewWithTag("onZoomIn");
        zoomInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getContext();
                // Zoom in and zoom out pass factors of 1.05 and 0.95 to scaleSticker.
                activity.getStickerView().scaleSticker(activity.getActiveSticker(), 1.05f);
            }
        });

        LinearLayout zoomOutBtn = rootView.findViewWithTag("onZoomOut");
        zoomOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getContext();
                activity.getStickerView().scaleSticker(activity.getActiveSticker(), 0.95f);
            }
        });

        LinearLayout btnMoveLeft = rootView.findViewWithTag("onMoveLeft");
        btnMoveLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getContext();
                // Only the x offset changes, by 10 per tap; this bar has no vertical move.
                activity.getStickerView().translateSticker(activity.getActiveSticker(), -10, 0);
            }
        });

        LinearLayout btnMoveRight = rootView.findViewWithTag("onMoveRight");
        btnMoveRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getContext();
                activity.getStickerView().translateSticker(activity.getActiveSticker(), 10, 0);
            }
        });

        LinearLayout flipHBtn = rootView.findViewWithTag("flipHPhoto");
        flipHBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getContext();
                // 1 selects the horizontal flip
                activity.getStickerView().flipCurrentSticker(1);
            }
        });

        LinearLayout cropBtn = rootView.findViewWithTag("onCrop");
        cropBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getContext();
                // The toolbar is shown before the image is loaded into it.
                activity.showToolbar(R.id.cropToolbar, true);

                // The crop toolbar is looked up in the sticker view's parent, so it must be a
                // sibling of the sticker view there.
                CropImageCtrlView cropView = ((ViewGroup)activity.getStickerView().getParent()).findViewById(R.id.cropToolbar);
                // The active sticker's background drawable is turned into a bitmap, which is what
                // the crop view takes.
                cropView.showImage(BitmapUtils.drawableToBitmap(activity.getActiveSticker().getBackground()), new BitmapCallback() {
                    @Override
                    public void onReset() {
                        // Cancelling only hides the toolbar and leaves the sticker as it was.
                        activity.showToolbar(R.id.cropToolbar, false);
                    }

                    @Override
                    public void onResult(Bitmap bitmap) {
                        // The cropped bitmap becomes the current frame image.
                        activity.getStickerView().setCurrentFrameImage(new BitmapDrawable(activity.getResources(), bitmap));
                        // In photo style 7 the blurred background is also rebuilt from the cropped
                        // bitmap, using the blur percent from blurPipToolbar, so the background
                        // follows the new crop.
                        if (activity.getPhotoStyle() == 7) {
                            BlurPIPView blurPip = activity.findViewById(R.id.blurPipToolbar);
                            Bitmap bmpBlured = BlurUtils.applyBlur(getContext(), bitmap, blurPip.getBlurPercent());
                            activity.getStickerView().setGridDrawableAndFit(new BitmapDrawable(activity.getResources(), bmpBlured));
                        }

                        // The view is redrawn before the toolbar is hidden, so the crop shows at
                        // once.
                        activity.getStickerView().invalidate();
                        activity.showToolbar(R.id.cropToolbar, false);
                    }
                });
            }
        });

        LinearLayout btnSwap = rootView.findViewWithTag("onSwap");
        btnSwap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) getContext();
                // The swap mode change is drawn at once by the invalidate that follows.
                mainActivity.getStickerView().toggleSwapMode();
                mainActivity.getStickerView().invalidate();
            }
        });

        LinearLayout btnDelete = rootView.findViewWithTag("onDelete");
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getContext()).refreshCollage();
            }
        });
    }


    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.frame_setting_action_bar_tab, this);
        bindActions(view);
    }

    /**
     * Swap is hidden when there are 0 or 1 clip stickers, since there is nothing to swap with, and
     * delete shows only for photo styles 2 and 8. INVISIBLE keeps each button's space, so the bar
     * does not shift.
     */
    public void updateVisibility() {
        MainActivity mainActivity = (MainActivity) getContext();
        boolean showDelete = mainActivity.getPhotoStyle() == 2 || mainActivity.getPhotoStyle() == 8;

        LinearLayout swapLayout = findViewWithTag("onSwap");
        swapLayout.setVisibility(mainActivity.getStickerView().getClipStickerCount() <= 1 ? INVISIBLE : VISIBLE);

        LinearLayout deleteLayout = findViewWithTag("onDelete");
        if (showDelete) {
            deleteLayout.setVisibility(VISIBLE);
        } else {
            deleteLayout.setVisibility(INVISIBLE);
        }
    }
}
