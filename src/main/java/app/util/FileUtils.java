/*
 * Static helpers for local files and bundled assets: they list a directory, delete a file, read a
 * stream into text, split names from paths and list asset images. Failures show up as return
 * values such as an empty list, -1 or empty or partial text; exceptions are printed rather than
 * thrown.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class FileUtils {
    /**
     * listFiles gives null for a missing path or a non-directory, and that counts as having no
     * files.
     */
    public static Boolean hasFiles(String filePath){
        File dir = new File(filePath);
        File[] files = dir.listFiles();
        return files!=null && files.length>0;
    }

    public static int deleteFile(String path) {
        // Returns 1 only when the file existed and was deleted; a missing file, a refused delete
        // or an exception all give -1.
        int isSuccessful = -1;
        try {
            File file = new File(path);
            if (file.exists()) {
                if (file.delete()) isSuccessful = 1;
            }
        } catch (Exception ex) {
            System.out.print(ex.getMessage());
        }
        return isSuccessful;
    }

    public static ArrayList<String> listFilePaths(String filePath) {
        ArrayList<String> filePaths = new ArrayList<String>();
        File dir = new File(filePath);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) filePaths.add(file.getAbsolutePath());
        }
        return filePaths;
    }

    /**
     * Every line gets a trailing newline and line endings are normalised, so "a\r\nb" reads as
     * "a\nb\n". Decoding uses the platform default charset. fis is closed in finally even on
     * failure, and after an IOException the text read so far is returned.
     */
    public static String readStream(InputStream fis) {
        StringBuilder sb = new StringBuilder();
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(fis);
            BufferedReader bufreader = new BufferedReader(inputStreamReader);
            String line = "";

            while ((line = bufreader.readLine()) != null) {
                sb.append(line + "\n");
            }

            bufreader.close();
            inputStreamReader.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try { fis.close(); } catch (IOException e) { }
        }
        return sb.toString();
    }

    public static String getFileNameWithExt(String filepath) {
        String result;

        // The cut starts at the slash itself, so "/sdcard/a.jpg" gives "/a.jpg" with the slash
        // kept; a path with no slash is returned whole.
        if (filepath.lastIndexOf("/") >= 0) result = filepath.substring(filepath.lastIndexOf("/"));
        else result = filepath;
        return result;
    }

    public static String getFileNameWithoutExt(String filepath) {
        String result = getFileNameWithExt(filepath);

        // The test uses the first dot but the cut uses the last, so "/a.b.jpg" gives "/a.b"; a
        // name whose only dot is at index 0 is left as it is.
        if (result.indexOf(".") > 0) result = result.substring(0, result.lastIndexOf("."));

        return result;
    }

    public static ArrayList<String> listAssetImages(Activity activity, String parentPath) {
        ArrayList<String> combinePhotoPaths = new ArrayList<>();

        AssetManager assetManager = activity.getAssets();

        String[] files = null;
        try {
            files = assetManager.list(parentPath);

            for (String filename : files) {
                // Every entry except one named "Large" is returned, joined to parentPath; the file
                // type is not checked.
                if (!filename.equals("Large")) combinePhotoPaths.add(parentPath + "/" + filename);
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
        return combinePhotoPaths;
    }

    public static ArrayList<String> listAssetImagesFromPath(Context mContext, String dirPath, boolean isRealPath) {
        ArrayList<String> combinePhotoPaths = new ArrayList<>();

        AssetManager assetManager = mContext.getAssets();

        String[] files = null;
        try {
            files = assetManager.list(dirPath);

            String realPath = dirPath;
            // With isRealPath the entries are prefixed with the android_asset file URI, for
            // loaders that take a URI instead of a bare asset path.
            if (isRealPath) realPath = "file:///android_asset/" + dirPath;

            for (String filename : files) {
                // The suffix test is case-sensitive and does not look for a dot, so "A.JPG" is
                // skipped.
                if (filename.endsWith("jpg") || filename.endsWith("png") || filename.endsWith("webp"))
                    combinePhotoPaths.add(realPath + "/" + filename);
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
        return combinePhotoPaths;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }
}
