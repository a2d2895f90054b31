package app.editor.pages;

import static org.junit.Assert.assertEquals;

import app.fonts.FontNameReader;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

/** The font dialog labels each bundled font with the name its file holds. */
public class FontNameReaderTest {
    @Test
    public void readsTheFullNameOfAFont() throws IOException {
        // This path exists only where the DejaVu fonts are installed on the machine.
        try (InputStream in = new FileInputStream("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf")) {
            assertEquals("DejaVu Sans", FontNameReader.read(in).getName());
        }
        try (InputStream in = new FileInputStream("src/main/assets/Fonts/DejaVuSansMono.ttf")) {
            assertEquals("DejaVu Sans Mono", FontNameReader.read(in).getName());
        }
    }

    /** FontFragment shows "Font" when reading throws; a stream that is no font must throw. */
    @Test(expected = IOException.class)
    public void aStreamThatIsNoFontThrows() throws IOException {
        // XML text has no font header, so read must throw instead of returning a name.
        FontNameReader.read(new ByteArrayInputStream("<?xml version=\"1.0\"?><resources/>".getBytes()));
    }
}
