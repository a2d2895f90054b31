/*
 * Edits a photo over a blurred copy of itself inside a StickerView. setImage stores the source
 * bitmap and the result callback, then applyBitmapToSticker reads the activity's mode, sizes the
 * background through applyRatio, places the photo as sticker 0 and renders the blur. In modes 6
 * and 14 the blur is a cascade clipped to a central rectangle; in other modes it is a single blur
 * over the grid. The setters called by the tab pages change blurPercent, the cascade count or the
 * cascade distance, then render again. Close and apply drop sourceBitmap and report to the
 * callback.
 */
package com.cyrira.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.drawing.BitmapCallback;
import app.editor.pages.EditTabFragment;
import app.util.BlurUtils;

import androidx.core.view.ViewCompat;

import com.cyrira.artloveframe.BaseActivity;
import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.sticker.DrawableSticker;
import com.cyrira.sticker.StickerItem;
import com.cyrira.sticker.StickerView;

import java.util.Random;

public class BlurImageView extends LinearLayout {

    /**
     * Holds the image being edited from setImage until close or apply, which set it back to null.
     */
    private Bitmap sourceBitmap = null;
    /**
     * Blur strength as a fraction; 0.4 until a tab page changes it.
     */
    private float blurPercent = 0.4f;
    private StickerView stickerView;
    /**
     * mode is read in applyBitmapToSticker and stays 0 before that. A ratio of 0 in either field
     * means the background keeps the source bitmap's own size.
     */
    private int mode, ratioWidth, ratioHeight;
    private BitmapCallback listener;
    private IconTextSmartTab tabBar;
    /**
     * Stored as the UI number plus 2; see getCascadingNumber.
     */
    private int cascadingCount = 5;
    private float cascadingDistance = 0.33f;

    public BlurImageView(Context context) {
        super(context);
        setupView(context);
    }

    private void applyCascadingBlur() {
        // With the defaults, 0.3 × 0.33 = 0.099, and 5 layers × 0.099 = 0.495, which is under 0.7,
        // so distance stays 0.099 and offset is 5 × 0.099 / 2 = 0.2475. With 10 layers, 0.99
        // exceeds 0.7, so distance becomes 0.07 and offset 0.35.
        float factorDistance = 0.3f * cascadingDistance;
        // limit the total cascade spread to 0.7 of the background
        float distance = cascadingCount * factorDistance > 0.7f ? 0.7f / cascadingCount : factorDistance;
        float offset = cascadingCount * distance / 2f;
        Bitmap result = null;
        // The rectangle is inset by offset on every side of the background. The bounds are
        // truncated to whole pixels, then mapped through the background sticker's matrix into view
        // coordinates.
        RectF blur = new RectF((int) (stickerView.getBackgroundSticker().getWidth() * offset),
                (int) (stickerView.getBackgroundSticker().getHeight() * offset),
                (int) (stickerView.getBackgroundSticker().getWidth() * (1 - offset)),
                (int) (stickerView.getBackgroundSticker().getHeight() * (1 - offset)));
        stickerView.getBackgroundSticker().getMatrix().mapRect(blur);
        Path path = null;
        // Mode 14 uses the shaped cascade with no clip path. The other modes clip the cascade to
        // the mapped rectangle.
        if (mode == 14) {
            result = BlurUtils.createShapedCascade(getContext(), sourceBitmap,
                    blurPercent, ratioWidth, ratioHeight,
                    cascadingCount, distance, 2);
        } else {
            result = BlurUtils.createCascade(getContext(), sourceBitmap,
                    blurPercent, ratioWidth, ratioHeight,
                    cascadingCount, distance);
            path = new Path();
            path.addRect(blur, Path.Direction.CW);
        }

        stickerView.setGridDrawableWithClipPath(new BitmapDrawable(getResources(), result), blur, path);
        stickerView.invalidate();
    }

    private void setupListeners(View rootView) {
        stickerView = rootView.findViewById(R.id.blurImageView);
        ImageView btn = rootView.findViewWithTag("onCloseClick");
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases the source bitmap and reports a reset, with no result bitmap.
                BlurImageView.this.sourceBitmap = null;
                listener.onReset();
            }
        });
        btn = rootView.findViewWithTag("onApplyClick");
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BlurImageView.this.sourceBitmap = null;
                // The result is whatever the sticker view currently composes: background, blur and
                // photo.
                Bitmap result = stickerView.createBitmap();
                listener.onResult(result);
                // nextInt(84) has 84 outcomes and only one matches, about a 1.2% chance of an ad
                // countdown.
                if (new Random().nextInt(84) == 2)
                    ((BaseActivity) getContext()).startAdCountdownFromCallback(Boolean.FALSE);
            }
        });

        // Behaves the same as the apply button, including the ad chance.
        rootView.findViewWithTag("onBlur").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BlurImageView.this.sourceBitmap = null;
                Bitmap result = stickerView.createBitmap();
                listener.onResult(result);
                if (new Random().nextInt(84) == 2)
                    ((BaseActivity) getContext()).startAdCountdownFromCallback(Boolean.FALSE);
            }
        });

        tabBar = findViewById(R.id.blurTab);
        // Icons and titles must stay in the same order; index 1 is the ratio tab, which mode 7
        // hides.
        Object[] drawables = new Object[]{R.drawable.format,
                R.drawable.ic_aspect_ratio,
                R.drawable.ic_shape,
                R.drawable.ic_border_style
        };
        Context context = getContext();
        String[] titles = new String[]{
                context.getString(R.string.text_toolbar_format),
                context.getString(R.string.ratio),
                context.getString(R.string.shape),
                context.getString(R.string.border)};
        tabBar.addTabs(drawables, titles, EditTabFragment.class);
        tabBar.hideCloseButton();

        tabBar.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int value) {
                // Each page change asks EditTabFragment to restore that page's controls from this
                // view's current values.
                EditTabFragment.restoreTabSettings(tabBar.getViewPager(), value, BlurImageView.this);
            }

            @Override
            public void onPageScrollStateChanged(int value) {

            }
        });
    }

    private void applyBitmapToSticker() {
        // The mode comes from the activity each time an image is set. Modes 7, 1, 6 and 14 start
        // with a 1:1 background; all other modes keep the source size.
        mode = ((MainActivity) getContext()).getExtraSetting();
        if (mode == 7 || mode == 1 || mode == 6 || mode == 14) {
            ratioHeight = 1;
            ratioWidth = 1;
        } else {
            ratioHeight = 0;
            ratioWidth = 0;
        }
        StickerItem photoSticker = null;
        if (mode == 7) {
            tabBar.getTabViews().setDividerColors(0);
            tabBar.getTabViews().getTabAt(1).setVisibility(GONE);
        }


        if (mode == 7 || mode == 6 || mode == 14) {
            // Checking for a count of exactly 4 makes the first icon be removed only once, even if
            // this method runs again on the same sticker view.
            if (stickerView.getIcons().size() == 4) {
                stickerView.getIcons().remove(0);
            }
        }

        // Called with false so the cascade is not rendered here; it is rendered once at the end of
        // this method, after the photo sticker is in place.
        applyRatio(ratioWidth, ratioHeight, false);

        // The first call adds the photo sticker. Later calls swap the drawable of sticker 0, so
        // repeated setImage calls never stack photos.
        if (this.stickerView.getStickerCount() == 0) {
            photoSticker = new StickerItem(new BitmapDrawable(getResources(), sourceBitmap));
            this.stickerView.addSticker(photoSticker);
        } else {
            photoSticker = (StickerItem) this.stickerView.getSticker(0);
            if (photoSticker != null)
                photoSticker.setDrawable(new BitmapDrawable(getResources(), sourceBitmap));
        }
        if (photoSticker != null) {
            // The photo is re-centred on every new image.
            photoSticker.setOffsetX(0.0f);
            photoSticker.setOffsetY(0.0f);
            if (mode == 14) {
                photoSticker.setBlendMode(2);
            }
        }

        if (mode == 6 || mode == 14) {
            applyCascadingBlur();
        } else {
            Bitmap result = BlurUtils.applyBlur(getContext(), sourceBitmap, this.blurPercent);
            this.stickerView.setGridDrawable(new BitmapDrawable(getResources(), result));
        }
        this.stickerView.invalidate();

    }

    private void setupView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final View rootView = inflater.inflate(R.layout.blur_image_layout, this);
        rootView.setClickable(true);
        setupListeners(rootView);

    }

    /**
     * Called from the tab pages; it renders again right away using the current mode.
     */
    public void setBlurPercent(float value) {
        this.blurPercent = value;
        if (mode == 6 || mode == 14) {
            applyCascadingBlur();
        } else {
            Bitmap result = BlurUtils.applyBlur(getContext(), sourceBitmap, this.blurPercent);
            this.stickerView.setGridDrawable(new BitmapDrawable(getResources(), result));
        }
        this.stickerView.invalidate();
    }

    public IconTextSmartTab getActionBar() {
        return tabBar;
    }

    public float getBlurPercent() {
        return blurPercent;
    }

    public float getCascadingDistance() {
        return cascadingDistance;
    }

    /**
     * Returns the stored count minus 2, so the default of 5 layers shows as 3, and
     * setCascadingNumber(0) gives 2 layers.
     */
    public int getCascadingNumber() {
        return cascadingCount - 2;
    }

    public StickerView getStickerView() {
        return stickerView;
    }

    public void setCascadingDistance(float distance) {
        this.cascadingDistance = distance;
        applyCascadingBlur();
    }

    public void setCascadingNumber(int number) {
        this.cascadingCount = number + 2;
        applyCascadingBlur();
    }

    /**
     * Needs sourceBitmap to be set, because every branch reads its size. Example for a 1200 × 800
     * source: a ratio of 0 keeps 1200 × 800; 1:1 gives 1200 × 1200; 4:5 takes temp 800, height
     * min(4000, 1920) = 1920, width 4 × 1920 / 5 = 1536; 16:9 gives width 1920, height 9 × 1920 /
     * 16 = 1080.
     */
    public void applyRatio(int w, int h, boolean updateBlurBg) {
        ratioWidth = w;
        ratioHeight = h;
        int width, height;
        if (w == 0 || h == 0) {
            width = sourceBitmap.getWidth();
            height = sourceBitmap.getHeight();
        } else if (w == h) {
            width = Math.max(sourceBitmap.getWidth(), sourceBitmap.getHeight());
            height = width;
        } else {
            // the longer side is capped at 1920 pixels
            int temp = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
            if (w < h) {
                height = Math.min(temp * h, 1920);
                width = w * height / h;
            } else {
                width = Math.min(temp * w, 1920);
                height = h * width / w;
            }
        }
        // The existing background drawable is reused if there is one, otherwise a resource
        // drawable is used. Either way it must be a GradientDrawable, or the cast fails.
        GradientDrawable bgDrawable = (GradientDrawable) (stickerView.getBackgroundSticker() == null ? ContextCompat.getDrawable(getContext(), R.drawable.photogrid_background_1_1)
                : stickerView.getBackgroundSticker().getDrawable());
        bgDrawable.setSize(width, height);
        stickerView.fitBackgroundToView(new DrawableSticker(bgDrawable));
        if (mode == 6 || mode == 14) {
            if (updateBlurBg)
                applyCascadingBlur();
        }
        // Clears the grid drawable. In modes 6 and 14 this happens after the cascade may have been
        // set just above.
        stickerView.setGridDrawableAndFit(null);
        stickerView.invalidate();
    }

    public void setImage(Bitmap bitmap, BitmapCallback callback) {
        sourceBitmap = bitmap;
        listener = callback;
        // If the view is not laid out yet, the work is posted to run later; if it is, it runs at
        // once. The callback is stored for the close and apply buttons.
        if (ViewCompat.isLaidOut(this)) {
            applyBitmapToSticker();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    applyBitmapToSticker();
                }
            });
        }

    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }
}
