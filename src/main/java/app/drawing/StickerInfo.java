/*
 * Gson model of a sticker folder: folder name, number, icon and sticker file list. loadStickers
 * reads Sticker.xml through loadStickerFile, which opens the files-directory copy or else the
 * Data/ asset, returns an empty list when neither opens, and decodes by the name's ending.
 */
package app.drawing;

import android.content.Context;

import app.crypto.CryptoUtil;
import app.util.FileUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StickerInfo {

    @SerializedName("folder")
    public String folder;
    @SerializedName("number")
    public int number;
    @SerializedName("icon")
    public String icon;
    @SerializedName("stickers")
    public ArrayList<String> stickers;

    public static ArrayList<StickerInfo> loadStickers(Context context){
        return loadStickerFile(context, "Sticker.xml");
    }

    public static ArrayList<StickerInfo> loadStickerFile(Context context, String encFile) {
        InputStream inputStream = null;
        File file = null;

        file = new File(context.getFilesDir(), encFile);
        if (file.exists()) {
            System.out.println("open file from cache");
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                System.out.println("open file from cache" + e.getMessage());
            }

        } else {

            System.out.println("open file from data");
            try {
                inputStream = context.getAssets().open("Data/"+encFile);

            }catch (IOException e) {
                e.printStackTrace();

            }
        }
        if(inputStream == null)
            return new ArrayList<>();
        String tmp;
        // Names ending .xml are DES-decrypted by CryptoUtil.decryptStream, unlike FolderItem,
        // which XOR-decodes .xml; others are read as plain text by FileUtils.readStream.
        if(encFile.endsWith(".xml")) {
            tmp = CryptoUtil.decryptStream(inputStream);
        } else {
            tmp = FileUtils.readStream(inputStream);
        }
        // A failed decryption gives tmp null, and Gson then returns null rather than an empty
        // list.
        return new Gson().fromJson(tmp, new TypeToken<ArrayList<StickerInfo>>() {
        }.getType());
    }
}
