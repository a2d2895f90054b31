/*
 * Wraps a SharedPreferences with typed reads that fall back to a default and with batched writes.
 * Put calls share one lazily created editor until commitEdits saves them, using apply from API 9
 * and commit below that. commitEdits then drops the editor, so the next put starts a new batch.
 */
package app.util;

import android.content.SharedPreferences;

public class PrefsEditor {
    SharedPreferences.Editor editor;
    SharedPreferences preferences;

    public PrefsEditor(SharedPreferences prefs) {
        preferences = prefs;
    }

    private void ensureEditor() {
        if (editor == null)
            editor = preferences.edit();
    }

    /**
     * Does nothing when nothing has been put since the last save.
     */
    public void commitEdits() {
        if (editor != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) editor.apply();
            else editor.commit();
            editor = null;
        }
    }

    public boolean getBooleanOrFalse(String key) {
        return getBooleanOrDefault(key, false);
    }

    /**
     * Reads go straight to preferences, so pending puts stay invisible until commitEdits runs.
     */
    public boolean getBooleanOrDefault(String key, boolean defVal) {
        boolean result = false;
        try {
            // Any exception, such as the key holding a value of another type, yields defVal.
            result = preferences.getBoolean(key, defVal);
        } catch (Exception e) {
            result = defVal;
        }
        return result;
    }

    public int getIntOrZero(String key) {
        return getIntOrDefault(key, 0);
    }

    public int getIntOrDefault(String key, int defVal) {
        int result = 0;
        try {
            result = preferences.getInt(key, defVal);
        } catch (Exception e) {
            result = defVal;
        }
        return result;
    }

    public void putBoolean(String key, boolean value) {
        ensureEditor();
        editor.putBoolean(key, value);
    }

    public void putInt(String key, int value) {
        ensureEditor();
        editor.putInt(key, value);
    }
}
