/*
 * Returns the chars of FileUtils.getFileNameWithoutExt(name), the XOR key for CryptoUtil.
 */
package app.crypto;

import app.util.FileUtils;

public class KeyProvider {
    public char[] toKeyChars(String name){
        String key = FileUtils.getFileNameWithoutExt(name);
        return key.toCharArray();
    }
}
