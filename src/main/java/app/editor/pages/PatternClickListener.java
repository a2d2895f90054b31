/*
 * Handles a tap on a pattern tile. The none tile resets the handler, and the more tile offers the
 * next eight locked patterns with a PatternMoreAction. Any other tile loads its image as a bitmap
 * through Glide into a PatternGlideTarget, which hands it to the handler.
 */
package app.editor.pages;

import android.graphics.Bitmap;
import android.view.View;

import app.drawing.EditorListener;

import app.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.cyrira.artloveframe.R;
import com.cyrira.components.SelectColorView;

import java.util.ArrayList;

class PatternClickListener implements View.OnClickListener {
    final PatternItemBinder binder;
    final String path;

    PatternClickListener(PatternItemBinder binder, String path) {
        this.binder = binder;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        // Looked up from the grid view in the binder; without a SelectColorView the tap does
        // nothing.
        SelectColorView colorView = (SelectColorView) ViewUtils.findParentOfClass(binder.view, SelectColorView.class);
        if (colorView != null) {
            EditorListener selectColorHandler = colorView.getSelectColorHandler();
            if (path.equals("file:///android_asset/ImageFilter/Filter00.png")) {
                selectColorHandler.onReset();
            } else if (path.equals("file:///android_asset/Shape/btn_addmore.png")) {
                String string = binder.activity.getResources().getString(R.string.pattern_download_more);
                // Example: count 12 and 30 patterns offers patterns 12 to 19.
                ArrayList arrayList = new ArrayList(binder.list.subList(binder.count, Math.min(binder.count + 8, binder.list.size())));
                binder.activity.showStickerDownloadMore(string, arrayList, new PatternMoreAction(this));
            } else {
                // The bitmap arrives asynchronously, so the handler goes to the target instead of
                // being called here.
                RequestBuilder<Bitmap> request = Glide.with(binder.activity).asBitmap();
                request.load(this.path);
                // centerCrop fills the requested size, and the memory cache is skipped as for the
                // tiles.
                request.apply(new RequestOptions().skipMemoryCache(true).centerCrop());
                request.into(new PatternGlideTarget(this, selectColorHandler));
            }
        }
    }
}
