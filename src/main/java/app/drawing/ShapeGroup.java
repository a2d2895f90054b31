/*
 * Gson model of a shape group: its ShapeConfig list and the Thumb, Large and Mask names.
 * loadShapeGroups opens the file from the files directory or else the Data/ asset folder and
 * always DES-decrypts it; findByLarge and getThumbs then search and project the loaded list.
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

public class ShapeGroup {

    @SerializedName(value = "Configs")
    public ArrayList<ShapeConfig> configs;

    @SerializedName(value = "Thumb")
    public String thumb;

    @SerializedName(value = "Large")
    public String large;

    @SerializedName(value = "Mask")
    public String mask;


    public static ArrayList<ShapeGroup> loadShapeGroups(Context context, String encFile) {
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
        // Decryption applies whatever the name's ending; a null stream or a failed decrypt makes
        // tmp null, and Gson then returns null instead of a list.
        String tmp = CryptoUtil.decryptStream(inputStream);
        return new Gson().fromJson(tmp, new TypeToken<ArrayList<ShapeGroup>>() {
        }.getType());
    }

    /**
     * Both names go through FileUtils.getFileNameWithoutExt before equals, so the compare is on
     * those results; the first match wins and no match gives null.
     */
    public static ShapeGroup findByLarge(ArrayList<ShapeGroup> items, String large){
        String largeName = FileUtils.getFileNameWithoutExt(large);
        for(ShapeGroup item: items){

            String itemName = FileUtils.getFileNameWithoutExt(item.large);
            if(itemName.equals(largeName)){
                return item;
            }
        }
        return null;
    }

    /**
     * Keeps list order and size, copying null thumbs as null.
     */
    public static ArrayList<String> getThumbs(ArrayList<ShapeGroup> items){
        ArrayList<String> thumbs = new ArrayList<>(items.size());
        for(ShapeGroup item: items){
            thumbs.add(item.thumb);
        }
        return thumbs;
    }
}
