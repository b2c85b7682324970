// Stand-in for Firebase Remote Config and its server, which no registry here serves: the values
// the server would publish are read from the properties file named by the system property
// firebase.remoteconfig.file.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public class FirebaseRemoteConfig {

    public static final String FILE_PROPERTY = "firebase.remoteconfig.file";
    private static FirebaseRemoteConfig sInstance;

    private FirebaseRemoteConfigSettings settings;
    private Properties fetched;
    private Properties active = new Properties();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /**
     * cacheExpirationSeconds is ignored and the file is read synchronously, so the task is already
     * complete on return. The real fetch contacts the server asynchronously and honours cache
     * expiration.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        try (Reader in = new FileReader(System.getProperty(FILE_PROPERTY, ""))) {
            Properties values = new Properties();
            values.load(in);
            fetched = values;
            source.setResult(null);
        } catch (IOException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public String getString(String key) {
        return active.getProperty(key, "");
    }
}
