/*
 * Static helpers for files, folders, streams and assets that keep no state between calls.
 * getCacheDir and getNewFile use external storage when it is mounted and fall back to app-private
 * folders otherwise. Copying, bitmap decoding and text reading work on streams or files the caller
 * supplies. Most helpers report failure through null, an empty result, "" or -1 rather than by
 * throwing, while CopyStream and copyFile pass their IOExceptions on to the caller.
 */
package com.cyrira.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import u2.a_2;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Picks the CACHE_FOLDER of InternalPrDialog on external storage when it is mounted, else the
     * activity's internal cache dir, and creates the folder if it is absent. Exceptions are
     * swallowed, so if one is thrown before cacheDir is assigned the method returns null.
     */
    public static File getCacheDir(Activity act) {
        File cacheDir = null;
        try {
            if (android.os.Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED))
                cacheDir = new File(
                        android.os.Environment.getExternalStorageDirectory(),
                        InternalPrDialog.CACHE_FOLDER);
            else
                cacheDir = act.getCacheDir();
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        } catch (Exception e) {
        }
        return cacheDir;
    }

    /**
     * Copies until end of stream in 1024-byte chunks. It neither closes nor flushes either stream;
     * a read or write error is thrown to the caller, whose output is then partial.
     */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException {
        final int buffer_size = 1024;
        byte[] bytes = new byte[buffer_size];
        while (true) {
            int count = is.read(bytes, 0, buffer_size);
            if (count == -1)
                break;
            os.write(bytes, 0, count);
        }
    }

    /**
     * Gives true only when listing finds at least one entry. listFiles returns null for a missing
     * path, a plain file or an I/O error, and each of these gives false.
     */
    public static Boolean checkFolderNotEmpty(String folderPath) {
        File dir = new File(folderPath);
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * Both streams are closed either way. If an exception is thrown mid-copy, it reaches the caller
     * and dst is left partly written.
     */
    public static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        }
    }

    /**
     * The substring starts at the last '/', so the slash is kept: "a/b.jpg" gives "/b.jpg". A path
     * with no slash comes back unchanged.
     */
    public static String getFileName(String FilePath) {
        int indexLastSlash = FilePath.lastIndexOf("/");
        if (indexLastSlash >= 0)
            return FilePath.substring(FilePath.lastIndexOf("/"));
        else
            return FilePath;
    }

    /**
     * The guard tests the position of the first dot, but the cut is made at the last dot. For
     * example, "/b.tar.gz" has its first dot at 2 and its last at 6, giving "/b.tar". A name whose
     * only dot is at index 0 is returned whole.
     */
    public static String getFileNameWithoutExtension(String FilePath) {
        String fileName = getFileName(FilePath);
        String rs = fileName;
        int indexDot = fileName.indexOf(".");
        if (indexDot > 0) {
            rs = fileName.substring(0, fileName.lastIndexOf("."));
        }
        return rs;
    }


    /**
     * Looks for fileName in the activity's internal cache dir first, then falls back to the asset
     * under "Data/". An open failure is printed and leaves the stream null, and whatever stream
     * results, null included, goes to a_2.b, whose list is returned.
     */
    public static ArrayList<String> readFileFromCache(Activity act,
                                               String fileName) {
        ArrayList<String> rs = new ArrayList<String>();
        InputStream is = null;
        File cacheDir = act.getCacheDir();
        File file = new File(cacheDir, fileName);
        if (file.exists()) {
            System.out.println("open file from cache");
            try {
                is = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                System.out.println("open file from cache" + e.getMessage());
            }
        } else {
            System.out.println("open file from data");
            try {
                is = act.getAssets().open("Data/" + fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return a_2.b(is);
    }

    /**
     * Each entry is returned as folderName + "/" + name, and an entry named exactly "Large" is
     * skipped. If listing throws, the error is printed and an empty list is returned.
     */
    public static ArrayList<String> getFilesFromAssetFolder(Activity act,
                                                     String folderName) {
        ArrayList<String> listFiles = new ArrayList<String>();
        try {
            String[] list = act.getAssets().list(folderName);
            for (String name : list) {
                if (!name.equals("Large")) {
                    listFiles.add(folderName + "/" + name);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return listFiles;
    }

    /**
     * Returns the absolute paths of direct children only, with no recursion. The list is empty
     * when the path is not a readable folder.
     */
    public static ArrayList<String> getAllFilePathFromFolder(String folderPath) {
        ArrayList<String> listFiles = new ArrayList<String>();
        File folder = new File(folderPath);
        File[] listOfFiles = folder.listFiles();

        if (listOfFiles != null) {
            for (File file : listOfFiles)
                listFiles.add(file.getAbsolutePath());
        }
        return listFiles;
    }

    public static ArrayList<String> getImageFilesFromAssetFolder(
            Context context, String folderName, boolean isFolder) {
        ArrayList<String> listFiles = new ArrayList<String>();
        try {
            String[] list = context.getAssets().list(folderName);
            String prefix = "";
            if (isFolder) {
                prefix = "file:///android_asset/";
            }
            for (String name : list) {
                if (name.endsWith("jpg") || name.endsWith("png") || name.endsWith("webp")) {
                    listFiles.add(prefix + folderName + "/" + name);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return listFiles;
    }

    public static boolean isSDAvailable() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Resolves folderPath under the public Pictures directory and creates it if needed. It returns
     * "" when mkdirs fails, and getNewFile tests for that value.
     */
    public static String getFolderName(String folderPath) {
        String root = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString();
        File myDir = new File(root, folderPath);
        if (!myDir.exists()) {
            if (!myDir.mkdirs()) {
                return "";
            }
        }
        return myDir.getAbsolutePath();
    }

    /**
     * Builds a .jpg File named with the pattern yyyyMMdd_HHmmss but does not create it on disk.
     * Names only change once per second, so two calls within the same second give the same path.
     */
    public static File getNewFile(Context context, String folderName) {
        File file = null;
        String fileFullName;
        String path;
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.CHINA);
        fileFullName = dataFormat.format(new Date()) + ".jpg";

        if (isSDAvailable()) {
            path = getFolderName(folderName);
            if (!TextUtils.isEmpty(path))
                path += File.separator + fileFullName;
        } else {
            path = context.getFilesDir().getPath() + File.separator
                    + fileFullName;
        }
        // path is empty only when getFolderName could not make the folder.
        if (TextUtils.isEmpty(path)) {
            return file;
        }
        file = new File(path);
        return file;
    }

    /**
     * The first pass reads only the bounds. The halving loop computes the sample size that the
     * second decode applies. Both streams are closed.
     */
    public static Bitmap decodeFile(File f) {
        try {
            // decode image size
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            boundsOptions.inScaled = false;
            try (FileInputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null, boundsOptions);
            }

            // halve the size while both sides stay at least REQUIRED_SIZE
            final int REQUIRED_SIZE = 70;
            int width_tmp = boundsOptions.outWidth, height_tmp = boundsOptions.outHeight;
            // For a 1000x600 image the loop halves to 500x300 (scale 2), 250x150 (scale 4) and
            // 125x75 (scale 8), then stops because 62 < 70, so the second decode samples at 1/8.
            // If the bounds pass fails, outWidth is -1, -1/2 is 0, and the scale stays 1.
            int scale = 1;
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // decode with the sample size
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inScaled = false;
            decodeOptions.inSampleSize = scale;
            try (FileInputStream in = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(in, null, decodeOptions);
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Works depth-first, removing children before the folder itself, because File.delete fails on
     * a non-empty directory. Each delete result is ignored.
     */
    public static void delete(File f) {
        if (f.isDirectory()) {
            for (File c : f.listFiles())
                delete(c);
        }
        f.delete();
    }

    /**
     * Returns 1 only when the file existed and delete succeeded. A missing file, a failed delete
     * or an exception all leave -1.
     */
    public static int deleteFile(String filePath) {
        int result = -1;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                boolean deleted = file.delete();
                if (deleted) {
                    result = 1;
                }
            }
        } catch (Exception e) {
            System.out.print(e.getMessage());
        }
        return result;
    }

    /**
     * Deletes direct children only. A non-empty subfolder stays, because its delete returns false
     * and that result is ignored.
     */
    public static void emptyFolder(String folderPath) {
        File f = new File(folderPath);
        if (f.isDirectory()) {
            for (File c : f.listFiles())
                c.delete();
        }
    }

    public static void createFolder(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * The writer uses the platform default charset. The streams are closed even if the write fails.
     */
    public static void writeToFile(String fileName, String data, Context context) {
        // The folder comes from Utility.getOutputDirectory, and FileOutputStream replaces any
        // existing content. Errors are printed, not thrown.
        File f = new File(Utility.getOutputDirectory(context), fileName);
        try (FileOutputStream fileOutputStream = new FileOutputStream(f);
             OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                    fileOutputStream)) {
            outputStreamWriter.write(data);
            outputStreamWriter.flush();
        } catch (IOException e) {
            System.out.println("Error" + e.getMessage());
        }
    }

    /**
     * Appends "\n" after every line read, so the text always ends with a newline and "\r\n"
     * endings become "\n". Closing the reader chain closes the caller's stream. On an error the
     * text read so far is returned.
     */
    public static String getContentFile(InputStream file) {
        StringBuilder content = new StringBuilder();
         try (InputStreamReader input = new InputStreamReader(file);
              BufferedReader buffreader = new BufferedReader(input)) {

            String line;

            while ((line = buffreader.readLine()) != null) {
                content.append(line + "\n");
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content.toString();
    }
}
