package app.fonts;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the name of a TrueType or OpenType font from its 'name' table. The stream is read
 * forward only: the table directory, then the name table wherever it starts.
 */
public class FontNameReader {
    private static final int FULL_NAME = 4;
    private static final int FAMILY_NAME = 1;

    private final String name;

    private FontNameReader(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The full name (name id 4) is preferred to the family name (id 1), and a Unicode or Windows
     * record to a Macintosh one. A stream that is not a font, or a font without a name, throws.
     */
    public static FontNameReader read(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        int version = in.readInt();
        // Only these three sfnt versions are accepted; a font collection header is refused.
        if (version != 0x00010000 && version != 0x4F54544F && version != 0x74727565) {
            throw new IOException("Not a TrueType or OpenType font");
        }
        int numTables = in.readUnsignedShort();
        // Skips searchRange, entrySelector and rangeShift; 12 header bytes have then been read.
        in.skipBytes(6);
        long pos = 12;
        long tableOffset = -1;
        for (int i = 0; i < numTables; i++) {
            int tag = in.readInt();
            in.skipBytes(4);
            long offset = in.readInt() & 0xFFFFFFFFL;
            in.skipBytes(4);
            // Each directory record is 16 bytes: tag, checksum, offset, length.
            pos += 16;
            if (tag == 0x6E616D65) {
                tableOffset = offset;
            }
        }
        // The stream cannot go back, so a name table starting inside the directory, or none at all
        // (-1), is refused.
        if (tableOffset < pos) {
            throw new IOException("No name table");
        }
        skipFully(in, tableOffset - pos);
        in.skipBytes(2);
        int count = in.readUnsignedShort();
        int stringOffset = in.readUnsignedShort();
        int[][] records = new int[count][];
        for (int i = 0; i < count; i++) {
            // platform, encoding, language, name id, length, offset
            records[i] = new int[]{in.readUnsignedShort(), in.readUnsignedShort(), in.readUnsignedShort(),
                    in.readUnsignedShort(), in.readUnsignedShort(), in.readUnsignedShort()};
        }
        int[] best = null;
        int bestScore = 0;
        for (int[] r : records) {
            // Example: a Windows US English full name scores 13, a Macintosh family name 5.
            int score = (r[3] == FULL_NAME ? 10 : r[3] == FAMILY_NAME ? 5 : 0);
            if (score == 0 || r[4] == 0) continue;
            if (r[0] == 0 || (r[0] == 3 && (r[1] == 0 || r[1] == 1 || r[1] == 10))) score += 2;
            else if (r[0] != 1) continue;
            if (r[0] == 3 && r[2] == 0x409) score += 1;
            // Strictly greater, so the first of equal records wins.
            if (score > bestScore) {
                bestScore = score;
                best = r;
            }
        }
        if (best == null) {
            throw new IOException("No font name");
        }
        // Offsets count from the table start, and 6 bytes plus 12 per record have been read.
        // Example: 3 records, stringOffset 50 and record offset 10 skip 18.
        skipFully(in, stringOffset - 6 - 12L * count + best[5]);
        byte[] bytes = new byte[best[4]];
        in.readFully(bytes);
        // Unicode and Windows names are UTF-16BE; Macintosh Roman is read as Latin-1.
        return new FontNameReader(new String(bytes, best[0] == 1 ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_16BE));
    }

    private static void skipFully(DataInputStream in, long n) throws IOException {
        while (n > 0) {
            int step = in.skipBytes((int) Math.min(n, Integer.MAX_VALUE));
            // skipBytes may skip nothing near the end; reading one byte then throws EOFException
            // there instead of looping forever.
            if (step <= 0) {
                in.readByte();
                step = 1;
            }
            n -= step;
        }
    }
}
