/*
 * Each cell is a plain View built in code as a square of 36dp, with a margin of a sixth of its
 * side, and filled with the colour at its position. A tap reads the listener field when it
 * happens, so a listener set after binding still gets it, and with no listener the tap is ignored.
 */
package app.editor.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A row of colour swatches; a tap hands the swatch's colour to the listener.
 */
public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.Holder> {

    private final Context context;
    private final ArrayList<Integer> colors;
    private OnColorClickListener onColorClickListener;

    public ColorPickerAdapter(Context context, ArrayList<Integer> colors) {
        this.context = context;
        this.colors = colors;
    }

    public void setOnColorClickListener(OnColorClickListener listener) {
        this.onColorClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 36dp is converted to pixels for the screen density; at density 3.0 this is 108 px, which
        // gives margins of 18 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, context.getResources().getDisplayMetrics());
        View swatch = new View(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 6, size / 6, size / 6, size / 6);
        swatch.setLayoutParams(params);
        return new Holder(swatch);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Captured as final so the click reports this cell's colour; rebinding a recycled holder
        // replaces the listener with one for the new colour.
        final int color = colors.get(position);
        holder.itemView.setBackgroundColor(color);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onColorClickListener != null) {
                    onColorClickListener.onColorClick(color);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    public interface OnColorClickListener {
        void onColorClick(int color);
    }
}
