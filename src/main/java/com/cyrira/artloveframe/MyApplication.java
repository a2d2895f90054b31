/*
 * Application class adding no behaviour beyond MultiDexApplication.
 */
package com.cyrira.artloveframe;

import androidx.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
