/*
 * Each constructor stores the item list and one binder, leaving the other three binder fields
 * null. onCreateViewHolder and onBindViewHolder both test the binders in the same order (text,
 * item, index, font) and pass the work to the first one that is set. The adapter therefore makes
 * and fills every view with the binder it was built with. Items sit in one untyped list and are
 * cast back to that binder's type at bind time.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.drawing.FontBinder;
import app.drawing.IndexBinder;
import app.drawing.ItemBinder;
import app.drawing.ShapeGroup;
import app.drawing.TextBinder;

import java.util.List;

/**
 * RecyclerView adapter whose item views are made and filled by a binder from app.drawing; one
 * constructor per binder type.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {

    /**
     * Held as List<?> so every constructor's list fits one field; onBindViewHolder recovers the
     * element type by casting.
     */
    private List<?> items;
    private TextBinder textBinder;
    private ItemBinder itemBinder;
    private IndexBinder indexBinder;
    private FontBinder fontBinder;

    public ImageAdapter(List<String> items, TextBinder binder) {
        this.items = items;
        this.textBinder = binder;
    }

    public ImageAdapter(List<ShapeGroup> items, ItemBinder binder) {
        this.items = items;
        this.itemBinder = binder;
    }

    public ImageAdapter(List<Integer> items, IndexBinder binder) {
        this.items = items;
        this.indexBinder = binder;
    }

    /**
     * Items are the font files that the FontBinder takes.
     */
    public ImageAdapter(List<?> items, FontBinder binder) {
        this.items = items;
        this.fontBinder = binder;
    }

    /**
     * notifyDataSetChanged redraws every row, because no finer change is known for a list swapped
     * as a whole.
     */
    public void setItems(List<ShapeGroup> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The final branch assumes the font constructor was used whenever none of the first three
        // binders is set.
        if (textBinder != null) view = textBinder.createView();
        else if (itemBinder != null) view = itemBinder.createView();
        else if (indexBinder != null) view = indexBinder.createView();
        else view = fontBinder.createView();
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object item = items.get(position);
        if (textBinder != null) textBinder.bindText(holder.itemView, (String) item);
        else if (itemBinder != null) itemBinder.bindItem(holder.itemView, (ShapeGroup) item);
        // the list value (a colour or a resource id), not the position
        else if (indexBinder != null) indexBinder.bindIndex(holder.itemView, (Integer) item);
        else fontBinder.bindFont(holder.itemView, cast(item));
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return items == null ? 0 : items.size();
    }

    /**
     * The unchecked cast turns the untyped element into the FontFile that bindFont takes; the
     * target type is inferred from the call.
     */
    @SuppressWarnings("unchecked")
    private static <T> T cast(Object item) {
        return (T) item;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
