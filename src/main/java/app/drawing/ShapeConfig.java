/*
 * Gson model of one shape: a point list, a type starting at 1 and a rotation starting at 0, which
 * Gson keeps when a key is missing because it builds instances through the implicit no-argument
 * constructor. loadShapes looks in the cache directory first, then the asset root, and parses the
 * text from FileUtils.readStream without decrypting it.
 */
package app.drawing;

import android.app.Activity;
import android.graphics.PointF;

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
import java.util.List;

public class ShapeConfig {
    @SerializedName(value = "Points")
    public List<PointF> points = new ArrayList<>();

    @SerializedName(value = "Type")
    public int type = 1;

    @SerializedName(value = "Rotation")
    public float rotation = 0f;

    public static ArrayList<ShapeConfig> loadShapes(Activity activity, String encFile) {
        InputStream inputStream = null;
        File file = null;

        // Unlike the other loaders, the lookup uses getCacheDir and asset names without the Data/
        // prefix.
        file = new File(activity.getCacheDir(), encFile);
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
                inputStream = activity.getAssets().open(encFile);

            }catch (IOException e) {
                e.printStackTrace();

            }
        }

        String tmp = FileUtils.readStream(inputStream);
        return new Gson().fromJson(tmp, new TypeToken<ArrayList<ShapeConfig>>(){}.getType());
    }


}
