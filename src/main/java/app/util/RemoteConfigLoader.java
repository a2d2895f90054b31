/*
 * Sets up the shared remote config instance and loads defaults from an XML resource. It then
 * fetches and activates remote values, with the completion listener scoped to the given activity.
 */
package app.util;

import android.app.Activity;

import com.cyrira.artloveframe.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigLoader {
    private FirebaseRemoteConfig remoteConfig;
    private Activity activity;

    public RemoteConfigLoader(Activity activity) {
        this.activity = activity;
    }


    public void fetchRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        // 21600 seconds is six hours between network fetches.
        configSettings.setMinimumFetchIntervalInSeconds(21600L);
        remoteConfig.setConfigSettingsAsync(configSettings.build());
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.fetchAndActivate().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                task.isSuccessful();
                // activate runs again after every completion, whether or not the task succeeded.
                remoteConfig.activate();
            }
        });
    }

}
