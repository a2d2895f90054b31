/*
 * Two string transforms that share no state: xorWithKey reverses a string and XORs it with
 * characters that KeyProvider derives from a name, and decryptStream DES-decrypts a whole stream
 * into text with a cipher made by createDesCipher.
 */
package app.crypto;

import java.io.InputStream;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CryptoUtil {
    /**
     * The key repeats along the reversed text through n % keychars.length; with a 3-char key,
     * chars 0 to 4 use key chars 0, 1, 2, 0, 1. A non-empty input needs at least one key char.
     */
    public static String xorWithKey(String in, String key){
        String ret  = "";
        KeyProvider provider = new KeyProvider();
        char[] keychars = provider.toKeyChars(key);
        in = new StringBuffer(in).reverse().toString();
        char[] inarray = in.toCharArray();
        for (int n = 0; n <inarray.length; n++){
            inarray[n] ^= keychars[n%keychars.length];
        }
        ret = String.valueOf(inarray);
        return ret;
    }
    /**
     * Chunks become Strings with the platform default charset and are joined in order. Any
     * exception, such as the NullPointerException from a null stream, is printed and yields null.
     */
    public static String decryptStream(InputStream is) {
        ArrayList<Object> objects = new ArrayList<Object>(50);
        try (is) {
            Cipher cipher = createDesCipher("PLACEHOLDER_KEY", Cipher.DECRYPT_MODE);
            CipherInputStream cis = new CipherInputStream(is, cipher);
            // at least 1024 bytes, as a stream may report none available before it is read
            byte[] d = new byte[Math.max(is.available(), 1024)];
            StringBuilder tmp = new StringBuilder();
            while (true) {
                int len = 0;
                if ((len= cis.read(d) ) >= 0) {
                    tmp.append(new String(d, 0, len));
                } else {
                    break;
                }
            }
            cis.close();
            is.close();
            return tmp.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Create a {@code Cipher} for DES encryption.
     *
     * @param password
     *            the password
     * @param cipherMode
     *            {@link Cipher#ENCRYPT_MODE} or {@link Cipher#DECRYPT_MODE}
     * @return the cipher
     */
    private static Cipher createDesCipher(String password, int cipherMode) {
        // DESKeySpec takes the first 8 password bytes and rejects fewer; any failure is printed
        // and the method returns null instead of throwing.
        Cipher cipher = null;
        try {
            DESKeySpec dks = new DESKeySpec(password.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);

            cipher = Cipher.getInstance("DES");
            cipher.init(cipherMode, key);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return cipher;
    }

}
