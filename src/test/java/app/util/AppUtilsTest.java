/*
 * Checks that AppUtils.loadCardImage, given a card URL, hands its callback the image already saved
 * in the files directory under the URL's last segment without the extension. The card is written
 * there as a red 8 by 6 PNG. The test then polls the main looper until the callback has stored a
 * bitmap.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Card images: a downloaded card is read back from storage through Glide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppUtilsTest {

    @Test
    public void loadCardImageHandsOnTheCardCachedUnderItsFileName() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Bitmap card = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "card_01"))) {
            card.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // A one-element array lets the lambda store the bitmap, since a lambda can only capture
        // effectively final locals.
        final Bitmap[] loaded = {null};
        AppUtils.loadCardImage(activity, "https://example.com/cards/card_01.png", bitmap -> loaded[0] = bitmap);
        // The callback can arrive later, so the test idles the looper and sleeps in turns, at most
        // 500 rounds of 10 ms, about 5 seconds.
        for (int i = 0; i < 500 && loaded[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertNotNull(loaded[0]);
        // Width 8 and a red pixel at the centre show that the stored card was decoded, not another
        // image.
        assertEquals(8, loaded[0].getWidth());
        assertEquals(Color.RED, loaded[0].getPixel(4, 3));
    }
}
