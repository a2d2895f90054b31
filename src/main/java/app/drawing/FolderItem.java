/*
 * Gson model for folder entries with Folder, Name and Thumb string keys. loadItems opens the named
 * file from the files directory if it exists, else from the Data/ asset folder, XOR-decodes names
 * ending in .xml with the file name as key, reads other names as plain text, and parses a JSON
 * list.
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

public class FolderItem {

    @SerializedName("Folder")
    public String folder;
    @SerializedName("Name")
    public String name;
    @SerializedName("Thumb")
    public String thumb;


    public static ArrayList<FolderItem> loadItems(Context context, String encFile) {
        InputStream inputStream = null;
        File file = null;

        // A copy in the files directory takes precedence over the bundled asset of the same name.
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
        String tmp = "";
        // If neither open succeeded, inputStream is null; for .xml names the resulting exception
        // lands in the empty catch and tmp stays empty.
        if(encFile.endsWith(".xml")) {
            try {
                // at least one byte so that reading an empty stream reaches its end
                byte[] d = new byte[Math.max(inputStream.available(), 1)];

                StringBuilder sb = new StringBuilder();
                int len = 0;
                while ((len = inputStream.read(d)) >= 0) {
                    sb.append(new String(d, 0, len));
                }
                inputStream.close();
                // xorWithKey reverses the text, so it is called once on the whole file; its key
                // comes from encFile through KeyProvider.
                tmp = CryptoUtil.xorWithKey(sb.toString(), encFile);
            }catch(Exception e){

            }
        } else {
            tmp = FileUtils.readStream(inputStream);
        }
        // The anonymous TypeToken subclass keeps the element type, so Gson builds FolderItem
        // objects rather than maps.
        return new Gson().fromJson(tmp, new TypeToken<ArrayList<FolderItem>>() {
        }.getType());
    }

}
