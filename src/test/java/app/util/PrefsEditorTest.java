/*
 * Checks PrefsEditor over the app's "Settings" SharedPreferences. Puts are held until commitEdits
 * writes them, and reads fall back to zero, false or a given default when a key is missing or
 * holds another type.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The unlock counts and flags of the "Settings" preferences. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefsEditorTest {
    /**
     * The same preference file the editor wraps, so the test can also write to it directly.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("Settings", Context.MODE_PRIVATE);
    private final PrefsEditor settings = new PrefsEditor(prefs);

    @Test
    public void writesAreBatchedUntilCommitEdits() {
        settings.putInt("ArtCollage1", 10);
        settings.putBoolean("UnlockHue", true);
        // Before commitEdits the reads still see the stored values, here none, so 0 and false come
        // back.
        assertEquals(0, settings.getIntOrZero("ArtCollage1"));
        assertFalse(settings.getBooleanOrFalse("UnlockHue"));

        settings.commitEdits();
        assertEquals(10, settings.getIntOrZero("ArtCollage1"));
        assertTrue(settings.getBooleanOrFalse("UnlockHue"));
    }

    @Test
    public void missingKeysAndValuesOfAnotherTypeGiveTheDefault() {
        // A String under the key means the int and boolean reads below must fall back to their
        // defaults instead of failing with a ClassCastException.
        prefs.edit().putString("Sticker", "x").commit();
        // A key never written gives 0.
        assertEquals(0, settings.getIntOrZero("ArtScrapbook"));
        assertEquals(7, settings.getIntOrDefault("Sticker", 7));
        assertTrue(settings.getBooleanOrDefault("Sticker", true));
    }
}
