/*
 * Turns a sticker action bar into calls on a ToolCallback. Setup inflates the layout, finds four
 * tabs and an opacity seek bar by tag, and forwards tab clicks as photo, rotate, bring to front
 * and crop actions. Only user drags on the bar are forwarded as opacity values. setValue moves the
 * bar without notifying the handler, and setSettingHandler must be called before any click or
 * drag, since the listeners call the handler without a null check.
 */
package com.cyrira.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.drawing.ToolCallback;
import app.minimize.com.seek_bar_compat.SeekBarCompat;

import com.cyrira.artloveframe.R;

public class StickerSettingView extends LinearLayout {

    // region [Private Member]
    private ToolCallback settingHandler;
    // endregion

    public StickerSettingView(Context context) {
        super(context);
        // Listeners are bound as soon as the view is built, so the layout must provide every
        // tagged view or findViewWithTag returns null and setOnClickListener throws.
        setupView(context);
    }

    public StickerSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    // region [Private Function]
    private void bindClickListeners(View view) {
        // Each tab is looked up by its tag rather than an id, so the layout's tags must match
        // these strings exactly.
        final LinearLayout tabAddPhoto = view.findViewWithTag("insertPhoto");
        tabAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingHandler.onPhotoClick();
            }
        });

        final LinearLayout tabRotate = view.findViewWithTag("onRotate");
        tabRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("User sticker rotate");
                settingHandler.onRotateClick();
            }
        });

        final LinearLayout tabToFront = view.findViewWithTag("toFront");
        tabToFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingHandler.onToFrontClick();
            }
        });

        final LinearLayout tabCrop = view.findViewWithTag("onCrop");
        tabCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingHandler.onCropClick();
            }
        });

        SeekBarCompat sbOpacity = view.findViewWithTag("opacity");
        sbOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags are forwarded; the raw progress value is passed on, not a fraction of
                // the bar's max.
                if (fromUser) {
                    settingHandler.onOpacityChanged(progress);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void setupView(Context context) {

        LayoutInflater mInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view, so later findViewWithTag calls on this find the bar.
        View view = mInflater.inflate(R.layout.user_sticker_setting_action_bar_tab, this);
        bindClickListeners(view);
    }
    // endregion

    // region [Public Function]
    public void setSettingHandler(ToolCallback settingHandler) {
        this.settingHandler = settingHandler;
    }

    /**
     * Because setProgress is not a user change, the listener's fromUser check stops this value
     * from reaching the handler.
     */
    public void setValue(int value) {
        SeekBarCompat sbOpacity = findViewWithTag("opacity");
        sbOpacity.setProgress(value);
    }
    // endregion
}
