/*
 * Stores a remote config instance, passes it a settings object built with 21600L and the XML
 * defaults resource, and calls g() on it once its task completes. updateRemoteFiles then compares,
 * for Frame, Card and Effect, a remote long version with the one saved in the Settings preferences
 * and records the remote value. setupRemoteConfig must run first, because updateRemoteFiles reads
 * mFirebaseRemoteConfig.
 */
package com.cyrira.util;

import android.app.Activity;
import android.content.Context;

import com.cyrira.artloveframe.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.a_2;

import i5.j_2;

import java.io.File;
import java.io.FileOutputStream;

public class MyFirebaseServices {
    private a_2 mFirebaseRemoteConfig;
    private Activity activity;
    private AndroidPreferences prefs;

    public MyFirebaseServices(Activity activity) {
        this.activity = activity;
    }

    /**
     * Created lazily on first use and reused afterwards.
     */
    private AndroidPreferences getPrefs() {
        if (prefs == null) {
            prefs = new AndroidPreferences(activity.getSharedPreferences("Settings", Context.MODE_PRIVATE));
        }
        return prefs;
    }

    /**
     * MODE_PRIVATE replaces any existing file of that name; write or close errors are swallowed.
     */
    private void writeConfigFileToInternalStorage(String strFileName, byte[] config) {
        try {
            FileOutputStream fOut = activity.openFileOutput(strFileName, Context.MODE_PRIVATE);
            fOut.write(config);
            fOut.flush();
            fOut.close();
        }
        catch (Exception ex) {
        }
    }

    public void setupRemoteConfig() {
        mFirebaseRemoteConfig = a_2.j();
        j_2 configSettings = new j_2.b_2()
                .d(21600L)
                .c();
        mFirebaseRemoteConfig.u(configSettings);
        mFirebaseRemoteConfig.w(R.xml.remote_config_defaults);

        // The listener is bound to the activity, so it is dropped if the activity stops before the
        // task finishes.
        mFirebaseRemoteConfig.i().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                mFirebaseRemoteConfig.g();
            }
        });
    }

    public void updateRemoteFiles() {
        System.out.println("");

        String[] folderFileName = new String[] {"Frame.xml", "Card.xml", "Effect.xml"};
        String[] folderVersionName = new String[] {"frame_folder_version", "card_folder_version", "effect_folder_version"};

        for (int i = 0; i < folderFileName.length; ++i) {
            File folderFile;
            long newFolderVersion;

            folderFile = new File(activity.getCacheDir(), folderFileName[i]);

            newFolderVersion = mFirebaseRemoteConfig.l(folderVersionName[i]);

            // A folder already at or above the remote version, with its file cached, is skipped.
            if (getPrefs().getLong(folderVersionName[i]) >= newFolderVersion && folderFile.exists()) {
                continue;
            }

            // Otherwise the remote version is stored even when lower, e.g. saved 5, remote 3 and
            // file missing stores 3; flush persists each key.
            getPrefs().putLong(folderVersionName[i], newFolderVersion);
            getPrefs().flush();
        }
    }
}
