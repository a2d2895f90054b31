/*
 * Runs MainActivity.saveCanvasToFile on a background thread behind a progress dialog. Then, back
 * on the main thread, it dismisses the dialog and calls openDetailAfterSave, so the detail screen
 * opens only after the save call has returned.
 */
package com.cyrira.artloveframe;

import android.app.ProgressDialog;
import android.os.AsyncTask;

public class SaveImagesTask extends AsyncTask<Void, Void, Void> {
    private MainActivity activity;
    private ProgressDialog progressDialog;

    public SaveImagesTask(MainActivity activity) {
        this.activity = activity;
        this.progressDialog = new ProgressDialog(activity);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setMessage("Saving... Please wait.");
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // saveCanvasToFile runs on a background thread, so it must not touch views.
        activity.saveCanvasToFile();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // No result is passed back, so this runs whenever doInBackground returns without throwing.
        activity.openDetailAfterSave();
    }
}
