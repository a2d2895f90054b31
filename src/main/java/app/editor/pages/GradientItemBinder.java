/*
 * Creates and binds the image tiles of the gradient list. Each tile loads its asset path through
 * Glide and gets a GradientClickListener that holds the path and this binder. The binder carries
 * what the listener needs: the grid view, the full image list, the unlocked count and the
 * displayed list.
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

final class GradientItemBinder implements TextBinder {
    final MainActivity activity;
    final LinearLayout.LayoutParams params;
    final View view;
    /**
     * Unlocked bound from loadGradients, used as the start of the more offer.
     */
    final int count;
    final ArrayList list;
    /**
     * The displayed list, including any none and more tiles, used to turn a tapped path into its
     * case index.
     */
    final ArrayList gradients;

    GradientItemBinder(MainActivity activity, LinearLayout.LayoutParams params, View view, ArrayList list,
                       int count, ArrayList gradients) {
        this.activity = activity;
        this.params = params;
        this.view = view;
        this.list = list;
        this.count = count;
        this.gradients = gradients;
    }

    @Override
    public View createView() {
        ImageView imageView = new ImageView(activity);
        // Every tile shares the one LayoutParams object built in loadGradients.
        imageView.setLayoutParams(params);
        return imageView;
    }

    @Override
    public void bindText(View view, String text) {
        ImageView imageView = (ImageView) view;
        RequestBuilder<Drawable> request = Glide.with(activity).load(text);
        // fitCenter shows the whole image inside the tile, the memory cache is skipped, and a
        // spinner shows while loading.
        request.apply(new RequestOptions().fitCenter().skipMemoryCache(true).placeholder(R.drawable.loading_spinner));
        request.into(imageView);
        // A new listener on each bind replaces the one from the tile's previous item when views
        // are reused.
        imageView.setOnClickListener(new GradientClickListener(this, text));
    }
}
