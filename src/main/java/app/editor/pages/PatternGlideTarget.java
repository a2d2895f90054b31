/*
 * Receives the decoded pattern bitmap from Glide, sets it as the editor's source, then may start
 * the ad countdown.
 */
package app.editor.pages;

import android.graphics.Bitmap;

import app.drawing.EditorListener;

import com.bumptech.glide.request.transition.Transition;

import java.util.Random;

class PatternGlideTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
    final PatternClickListener clickListener;
    final EditorListener listener;

    PatternGlideTarget(PatternClickListener clickListener, EditorListener listener) {
        // The no-argument SimpleTarget constructor requests the image at its original size.
        super();
        this.clickListener = clickListener;
        this.listener = listener;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        listener.onSourceChanged(resource);
        // One chance in 88 per loaded pattern, since nextInt(88) returns 0 to 87.
        if (new Random().nextInt(88) == 2) {
            clickListener.binder.activity.startAdCountdownFromCallback(false);
        }
    }
}
