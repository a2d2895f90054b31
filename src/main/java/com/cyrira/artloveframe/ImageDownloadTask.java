package com.cyrira.artloveframe;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one URL into app storage under the given file name without its extension, showing a
 * blocking dialog while it runs.
 */
public class ImageDownloadTask extends AsyncTask<String, String, String> {
    private ProgressDialog progressDialog;
    private Context context;
    private String fileName;
    private DownloadCompleteCallback callback;

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    public interface DownloadCompleteCallback {
        void onDownloadComplete();
    }

    public ImageDownloadTask(Context context, String fileName, DownloadCompleteCallback callback) {
        this.context = context;
        this.fileName = fileName;
        this.callback = callback;
    }

    /**
     * Before starting background thread
     * Show Progress Bar Dialog
     * */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        System.out.println("Starting download");
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setMessage("Loading... Please wait...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Downloading file in background thread
     * */
    @Override
    protected String doInBackground(String... urls) {
        File file = null;
        InputStream is = null;
        OutputStream output = null;
        try {
            System.out.println("Downloading");
            URL url = new URL(urls[0]);

            // Open a connection to that URL.
            URLConnection ucon = url.openConnection();

            ucon.connect();
            ucon.getContentLength();
            is = new BufferedInputStream(url.openStream(), 8192);

            // This is the file to write the data read from the web.
            // External app storage is used when it is mounted, otherwise internal files storage.
            if (FileUtils.isExternalStorageMounted()) {
                file = new File(context.getExternalFilesDir(null), FileUtils.getFileNameWithoutExt(fileName));
            } else {
                file = new File(context.getFilesDir(), FileUtils.getFileNameWithoutExt(fileName));
            }

            output = new FileOutputStream(file);

            byte data[] = new byte[1024];
            int count;

            // Each read copies up to 1024 bytes, so the file is written in pieces as data arrives.
            while ((count = is.read(data)) != -1){
              output.write(data, 0, count);
            }

            output.flush();
            output.close();
            is.close();
            // The path tells onPostExecute that the file is complete.
            return file.getPath();
        } catch (Exception e) {
            // A failed download leaves no partial file, which a later lookup would take as done.
            if (file != null) file.delete();
        } finally {
            // Closing again after a completed download does nothing.
            try { if (output != null) output.close(); } catch (Exception e) { }
            try { if (is != null) is.close(); } catch (Exception e) { }
        }
        return null;
    }

    /**
     * After completing background task
     * **/
    @Override
    protected void onPostExecute(String filePath) {
        System.out.println("Downloaded");

        // The dialog is dismissed only while the activity is alive. The context must be a
        // BaseActivity, or this cast throws.
        if (!((BaseActivity) context).isFinishing()) {
           if (progressDialog.isShowing())
               progressDialog.dismiss();
        }
        // A failed download (null path) is not reported as complete.
        if (this.callback != null && filePath != null) {
            this.callback.onDownloadComplete();
        }
    }
}
