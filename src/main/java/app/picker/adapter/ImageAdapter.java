/*
 * Shows image thumbnails in a RecyclerView and keeps a list of selected images in which the same
 * image may appear more than once. Each cell shows how many times its image appears in that list.
 * Images are matched by URI, both for counting and for finding a cell's position. A tap asks the
 * ImageClickListener through onImageTap. If it returns true, the image is appended to the
 * selection, the cell is redrawn, the selection listener is told and onImageClick is called.
 */
package app.picker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.picker.res.PickerIds;
import app.picker.res.PickerLayouts;

import com.cyrira.imagepicker.model.Image;
import com.cyrira.imagepicker.ui.imagepicker.ImagePickerPresenter;

import imagepicker.adapter.BaseImageAdapter;
import imagepicker.callback.ImageClickListener;
import imagepicker.callback.ImagesListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter binding image thumbnails together with how often each one is selected
 */
public class ImageAdapter extends BaseImageAdapter<ImageAdapter.ImageViewHolder> {

    private List<Image> images = new ArrayList<>();
    private List<Image> selectedImages = new ArrayList<>();
    private ImageClickListener clickHandler;
    private ImagesListener selectionListener;

    public ImageAdapter(Context context, ImagePickerPresenter imagePickerPresenter,
                        List<Image> selectedImages, ImageClickListener clickHandler) {
        super(context, imagePickerPresenter);
        this.clickHandler = clickHandler;
        // The given selection is copied, so later adds and removes do not change the caller's
        // list.
        if (selectedImages != null && !selectedImages.isEmpty()) {
            this.selectedImages.addAll(selectedImages);
        }
    }

    public void setImages(List<Image> images) {
        if (images != null) {
            this.images.clear();
            this.images.addAll(images);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedImages.clear();
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public void removeSelected(int position) {
        // position indexes the selection list, not the images. The matching image cell is found by
        // URI before the entry is removed.
        int index = indexOf(selectedImages.get(position));
        selectedImages.remove(position);
        // When that image is not among the shown images, the entry is still removed, but no cell
        // is redrawn and the listener is not told.
        if (index >= 0) {
            notifyItemChanged(index);
            notifySelectionChanged();
        }
    }

    public void addSelected(List<Image> arrayList) {
        // Appends without removing duplicates and notifies only the selection listener, not any
        // cells.
        selectedImages.addAll(arrayList);
        notifySelectionChanged();
    }

    private int countSelected(Image image) {
        int count = 0;
        for(Image item : selectedImages){
            // Repeats are counted, so an image selected twice gets a badge of 2.
            if(item.getUri().equals(image.getUri())){
                count++;
            }
        }
        return count;
    }

    public int indexOf(Image image) {
        for(int i = 0; i < images.size(); i++){
            final Image item = images.get(i);
            if(item.getUri().equals(image.getUri())){
                return i;
            }
        }
        return -1;
    }

    private void notifySelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedImages);
        }
    }

    public List<Image> getSelected() {
        // Returns the adapter's own list, so a caller that changes it changes the selection.
        return selectedImages;
    }

    public void setSelectionListener(ImagesListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(PickerLayouts.imageItem, parent, false);
        ImageViewHolder viewHolder = new ImageViewHolder(view);
        return viewHolder;
    }

    @Override public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        final Image image = images.get(position);
        final int count = countSelected(image);
        getPresenter().load(image.getPath(), image.getUri(), holder.thumbnail);
        // A count of 0 hides the badge and clears the overlay. For example, a count of 2 shows
        // badge "2" with the overlay at alpha 0.5.
        holder.badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        holder.badge.setText(String.valueOf(count));
        holder.overlay.setAlpha(count > 0 ? 0.5f : 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onImageTap decides whether the tap selects. When it returns true, another copy
                // of the image is appended.
                if(clickHandler.onImageTap(v, holder.getAdapterPosition(), true, image)){
                    selectImage(image, position);
                }
            }
        });
    }

    public void selectImage(Image image, int position){
        selectedImages.add(image);
        // Only the tapped cell is redrawn, which refreshes its badge count.
        notifyItemChanged(position);
        notifySelectionChanged();
        clickHandler.onImageClick(image);
    }

    @Override public int getItemCount() {
        return images.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;
        private ImageView thumbnail;
        private View overlay;
        private TextView badge;

        public ImageViewHolder(View v) {
            super(v);
            container = (FrameLayout) v;
            thumbnail = v.findViewById(PickerIds.imageThumbnail);
            overlay = v.findViewById(PickerIds.imageOverlay);
            badge = v.findViewById(PickerIds.imageBadge);

        }


    }
}
