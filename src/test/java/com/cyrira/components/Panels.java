package com.cyrira.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.imagepicker.model.Image;
import com.cyrira.sticker.StickerItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Opens the editor as Home does after the picker, and works the panels as a user would. */
final class Panels {
    /**
     * Only static helpers; never instantiated.
     */
    private Panels() {
    }

    /** The editor in the given style with photos of the given colours, picked as from Android 10. */
    static MainActivity open(int style, int extraSetting, int... colors) throws IOException {
        String[] photos = new String[colors.length];
        // Photo i gets media id i + 1, so ids start at 1; each colour becomes one 60x40 JPEG.
        for (int i = 0; i < colors.length; i++) photos[i] = picked(i + 1, colors[i]).toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("PhotoStyle", style).putExtra("ExtraSetting", extraSetting).putExtra("SelectedImages", photos);
        // setup() takes the activity through create, start, resume and visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Lets posted layout and load work finish before the caller looks.
        idle();
        return main;
    }

    static void idle() {
        // Advances the clock one second and runs what falls due; tasks posted further out stay
        // queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Runs the main looper's due tasks one at a time until the condition holds (Glide loads on its
     * own threads); it stops at once, so an unlock offer that opens meanwhile does not pulse on.
     */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 300 rounds of 10 ms, about three seconds, then returns false instead of hanging.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            // Gives Glide's threads time to post their results to the main looper.
            Thread.sleep(10);
            while (!condition.getAsBoolean() && !looper.isIdle()) looper.runOneTask();
        }
        return condition.getAsBoolean();
    }

    /** The bound view of one list position. */
    static View item(RecyclerView list, int position) {
        // Scrolls first: an item that is not laid out has no view holder, and the lookup gives
        // null.
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position, holder);
        return holder.itemView;
    }

    /**
     * The "watch video" button of the unlock offer now showing. It pulses without end, which
     * Robolectric's looper would run forever, so the pulse is stopped.
     */
    static View offer(MainActivity main) {
        // The offer is found by its "videoReward" tag anywhere in the window.
        View button = main.getWindow().getDecorView().findViewWithTag("videoReward");
        assertNotNull("unlock offer", button);
        Animation pulse = button.getAnimation();
        // The listener is dropped first, so clearing the animation triggers nothing from it.
        if (pulse != null) pulse.setAnimationListener(null);
        button.clearAnimation();
        return button;
    }

    /** Taps "watch video" on the unlock offer; the ad stand-in grants the reward. */
    static void watchRewardVideo(MainActivity main) {
        offer(main).performClick();
        idle();
    }

    /** "Photo" → picker → one picked photo: a new StickerItem with its toolbar open. */
    static StickerItem addPhotoSticker(MainActivity main) throws Exception {
        Image picked = new Image(9, "sticker.jpg", "/sdcard/sticker.jpg");
        // An Image with id 9 must give the same URI that picked(9, ...) registers with the yellow
        // photo.
        assertEquals(picked(9, Color.YELLOW), picked.getUri());
        main.findViewById(R.id.defaultToolbar).findViewWithTag("Photo").performClick();
        // The Photo button starts the picker for a result, which the test answers directly.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        ArrayList<Image> images = new ArrayList<>();
        images.add(picked);
        // The picked images return as a parcelable list under "ImagePickerImages".
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", images));
        idle();
        // The cast holds only if the picked photo became the active sticker.
        return (StickerItem) main.getActiveSticker();
    }

    /** How many unlock offers the window holds. */
    static int offers(MainActivity main) {
        ArrayList<View> found = new ArrayList<>();
        collect(main.getWindow().getDecorView(), found);
        return found.size();
    }

    private static void collect(View view, ArrayList<View> found) {
        // Counts every tagged view, nested ones too, whether shown or not.
        if ("videoReward".equals(view.getTag())) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    static File photoFile(String name, int color) throws IOException {
        // JPEG at quality 90, so the decoded colours can be slightly off the one given.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        // An existing file of the same name is overwritten; reusing an id in picked() replaces its
        // photo.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A MediaStore content URI as the picker hands it on from Android 10. */
    static Uri picked(long id, int color) throws IOException {
        final File file = photoFile("p" + id + ".jpg", color);
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        // The supplier opens a new stream for each read, so the URI can be read more than once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                // The supplier cannot throw a checked exception, so it is wrapped.
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    static final int[] TWO_PHOTOS = {Color.RED, Color.BLUE};
}
