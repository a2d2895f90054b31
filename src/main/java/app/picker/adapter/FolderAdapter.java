/*
 * Lists image folders in a RecyclerView. setFolders replaces the list. Each row loads the folder's
 * first image through the presenter as its thumbnail and shows the folder's name and image count.
 * A tap on a row passes its folder to the listener.
 */
package app.picker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.picker.res.PickerIds;
import app.picker.res.PickerLayouts;

import com.cyrira.imagepicker.model.ImageFolder;
import com.cyrira.imagepicker.ui.imagepicker.ImagePickerPresenter;

import imagepicker.adapter.BaseImageAdapter;
import imagepicker.callback.FolderSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter listing the image folders, each with its first image and image count
 */
public class FolderAdapter extends BaseImageAdapter<FolderAdapter.FolderViewHolder> {

    private List<ImageFolder> folders = new ArrayList<>();
    private FolderSelectListener folderListener;

    public FolderAdapter(Context context, ImagePickerPresenter imagePickerPresenter, FolderSelectListener folderListener) {
        super(context, imagePickerPresenter);
        this.folderListener = folderListener;
    }

    public void setFolders(List<ImageFolder> folders) {
        // A null list keeps the current folders but still refreshes. The items are copied into the
        // adapter's own list, so later changes to the caller's list do not appear.
        if (folders != null) {
            this.folders.clear();
            this.folders.addAll(folders);
        }
        notifyDataSetChanged();
    }

    @Override public int getItemCount() {
        return folders.size();
    }

    @Override public void onBindViewHolder(FolderViewHolder holder, int position) {
        final ImageFolder folder = folders.get(position);
        // Precondition: each folder holds at least one image, because the first one is used as the
        // thumbnail.
        getPresenter().load(folder.getImages().get(0).getPath(),
                folder.getImages().get(0).getUri(), holder.thumbnail);
        holder.title.setText(folder.getName());
        int size = folder.getImages().size();
        // Adding the empty string turns the count into text. Passing a bare int to setText would
        // be read as a resource id.
        holder.count.setText(size + "");
        // The listener is set again on every bind, which replaces the previous folder's listener
        // when a holder is recycled.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderListener.onFolderSelected(folder);
            }
        });
    }

    @Override public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        View view = getInflater().inflate(PickerLayouts.folderItem, parent, false);
        FolderViewHolder viewHolder = new FolderViewHolder(view);

        return viewHolder;
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView title;
        private TextView count;

        public FolderViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(PickerIds.folderThumbnail);
            title = itemView.findViewById(PickerIds.folderTitle);
            count = itemView.findViewById(PickerIds.folderCount);
        }


    }
}
