package app.util;

import android.app.Activity;

import com.cyrira.artloveframe.R;

/**
 * Wraps the activity handed in at construction; each fetchRemoteConfig call rebuilds its setup
 * from scratch.
 */
public class RemoteConfigLoader {
    private com.google.firebase.remoteconfig.g remoteConfig;
    private Activity activity;

    public RemoteConfigLoader(Activity activity) {
        this.activity = activity;
    }


    /**
     * Sets the settings and in-app defaults first, then starts the request with the activity
     * passed to the constructor.
     */
    public void fetchRemoteConfig() {
        remoteConfig = com.google.firebase.remoteconfig.g.e();
        com.google.firebase.remoteconfig.h.b_2 configSettings = new com.google.firebase.remoteconfig.h.b_2();
        configSettings.d(21600L);
        com.google.firebase.remoteconfig.h configSettings2 = configSettings.c();
        remoteConfig.n(configSettings2);
        remoteConfig.o(R.xml.remote_config_defaults);
        remoteConfig.d().b(activity, new com.google.android.gms.tasks.c_2<Boolean>() {
            @Override
            public void a(com.google.android.gms.tasks.g<Boolean> task) {
                task.m();
                remoteConfig.b();
            }
        });
    }

}
