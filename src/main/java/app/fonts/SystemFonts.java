package app.fonts;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's own fonts, offered on the "System" tab of the font dialog.
 */
public class SystemFonts {
    /**
     * One font file: its name without the extension, and its path for Typeface.createFromFile.
     */
    public static class FontFile {
        public String name;
        public String path;

        public FontFile(String name, String path) {
            this.name = name;
            this.path = path;
        }
    }

    /**
     * The .ttf and .otf files under /system/fonts, sorted by name; empty when the folder cannot
     * be read.
     */
    public static List<FontFile> getFontFiles() {
        List<FontFile> items = new ArrayList<>();
        File[] files = new File("/system/fonts").listFiles();
        // listFiles gives null when the folder is missing or unreadable.
        if (files == null) return items;
        // All files share one folder, so sorting by path sorts by file name.
        Arrays.sort(files);
        for (File file : files) {
            String fileName = file.getName();
            // Lower-cased so ".TTF" matches too.
            String lower = fileName.toLowerCase();
            if (file.isFile() && (lower.endsWith(".ttf") || lower.endsWith(".otf"))) {
                // Both extensions are four characters: "Name.otf" gives "Name".
                items.add(new FontFile(fileName.substring(0, fileName.length() - 4), file.getAbsolutePath()));
            }
        }
        return items;
    }
}
