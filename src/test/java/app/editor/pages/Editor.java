/*
 * Starts MainActivity through Robolectric with the extras the home screen passes. Before that, two
 * one-colour JPEGs are registered with the shadow content resolver, so the editor can open them by
 * content URI. idle() advances the main looper by a second so that posted work finishes before
 * tests inspect views.
 */
package app.editor.pages;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.cyrira.artloveframe.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens the editor as the home screen does after the picker: art collage (style 8), two photos. */
final class Editor {
    /**
     * Private: only the static helpers are used.
     */
    private Editor() {
    }

    static MainActivity openArtCollage() throws IOException {
        String[] photos = {photo("1", Color.RED), photo("2", Color.BLUE)};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("PhotoStyle", 8).putExtra("ExtraSetting", 0).putExtra("SelectedImages", photos);
        // setup() takes the activity through its start-up lifecycle, and idle() then lets work
        // posted during start-up run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    static void idle() {
        // Runs everything due on the main looper within the next second of simulated time, delayed
        // posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A picked photo as the picker hands it on from Android 10: a MediaStore content URI. */
    private static String photo(String name, int color) throws IOException {
        // A 60 by 40 bitmap filled with one colour, compressed in memory to JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri uri = Uri.parse("content://media/external/images/media/" + name);
        // The supplier makes a fresh stream over the same bytes for each open, so the photo can be
        // read more than once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        return uri.toString();
    }
}
