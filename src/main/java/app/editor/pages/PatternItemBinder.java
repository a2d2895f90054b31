/*
 * Creates and binds pattern tiles. Each tile loads its asset path through Glide, cropped to fill
 * the square, and gets a PatternClickListener that holds the path and this binder. The binder
 * keeps the grid view, the filtered pattern list and the unlocked count that the listener's more
 * offer needs.
 */
package app.editor.pages;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.drawing.TextBinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;

import java.util.ArrayList;

final class PatternItemBinder implements TextBinder {
    final MainActivity activity;
    final LinearLayout.LayoutParams params;
    final View view;
    /**
     * Pattern list after the plain_pattern filter; it may also hold the none tile when it is the
     * displayed list.
     */
    final ArrayList list;
    /**
     * Unlocked bound; 0 when the filter is off, where no more tile exists to read it.
     */
    final int count;

    PatternItemBinder(MainActivity activity, LinearLayout.LayoutParams params, View view,
                      ArrayList list, int count) {
        this.activity = activity;
        this.params = params;
        this.view = view;
        this.list = list;
        this.count = count;
    }

    @Override
    public View createView() {
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(params);
        return imageView;
    }

    @Override
    public void bindText(View view, String text) {
        ImageView imageView = (ImageView) view;
        RequestBuilder<Drawable> request = Glide.with(activity).load(text);
        // centerCrop fills the square tile, the memory cache is skipped, and a spinner shows while
        // loading.
        request.apply(new RequestOptions().centerCrop().skipMemoryCache(true).placeholder(R.drawable.loading_spinner));
        request.into(imageView);
        // Replaced on every bind so a reused view always points at its current path.
        imageView.setOnClickListener(new PatternClickListener(this, text));
    }
}
