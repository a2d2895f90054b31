package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.Test;

/** The two readers of the data files: DES for the shape/sticker/message indexes, XOR for MultiBackground. */
public class CryptoUtilTest {
    private static final String JSON = "[{\"Thumb\":\"Frame/a.jpg\",\"Configs\":[]}]";

    @Test(timeout = 10000)
    public void decryptStreamReadsDesDataWithTheAppKeyAndGivesNullForOtherData() throws Exception {
        // Plain "DES" takes the provider's default mode and padding, which decryptStream has to
        // match.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec("PLACEHOLDER_KEY".getBytes())));
        byte[] data = cipher.doFinal(JSON.getBytes(StandardCharsets.UTF_8));

        assertEquals(JSON, CryptoUtil.decryptStream(new ByteArrayInputStream(data)));
        // also from a stream that reports no bytes available before it is read
        assertEquals(JSON, CryptoUtil.decryptStream(new ByteArrayInputStream(data) {
            // Covers readers that size a buffer from available(); the whole stream must still be
            // read.
            @Override
            public int available() {
                return 0;
            }
        }));
        // plain text is no whole DES block: the reader fails and reports null
        assertNull(CryptoUtil.decryptStream(new ByteArrayInputStream("plain".getBytes())));
    }

    @Test
    public void xorWithKeyReversesThenXorsWithTheFileNameStem() {
        String key = "MultiBackground";
        // The key is the file name without its extension.
        assertArrayEquals(key.toCharArray(), new KeyProvider().toKeyChars("MultiBackground.xml"));

        // the file stores the XORed text reversed
        char[] chars = JSON.toCharArray();
        // The key repeats over the text: character n uses key character n % 15, the length of
        // "MultiBackground".
        for (int n = 0; n < chars.length; n++) chars[n] ^= key.charAt(n % key.length());
        String stored = new StringBuilder(String.valueOf(chars)).reverse().toString();

        assertEquals(JSON, CryptoUtil.xorWithKey(stored, "MultiBackground.xml"));
    }
}
