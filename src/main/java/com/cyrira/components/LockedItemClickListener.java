/*
 * Click handler for a locked premium thumbnail. It opens the activity's unlock prompt and passes
 * an UnlockRewardCallback, which reads this listener's fields to hide the lock, save the unlock,
 * apply the filter and replace the click handler.
 */
package com.cyrira.components;

import android.view.View;
import android.widget.ImageView;

import com.cyrira.artloveframe.BaseActivity;
import com.cyrira.artloveframe.R;

import de.hdodenhof.circleimageview.CircleImageView;

class LockedItemClickListener implements View.OnClickListener {
    final FilterItemFactory factory;
    final BaseActivity activity;
    /**
     * The item's views are kept so the reward callback can hide this lock and rewire this image.
     */
    final ImageView lockIcon;
    final String name;
    final CircleImageView imageView;

    LockedItemClickListener(FilterItemFactory factory, BaseActivity activity, ImageView locked, String name, CircleImageView imageView) {
        this.factory = factory;
        this.activity = activity;
        this.lockIcon = locked;
        this.name = name;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        activity.showStickerDownloadMore(factory.filterView.getResources().getString(R.string.unlock_item),
                null,
                new UnlockRewardCallback(this));
    }
}
