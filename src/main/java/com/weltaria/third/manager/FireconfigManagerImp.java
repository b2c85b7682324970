/*
 * Loads Firebase Remote Config values and keeps them refreshed on a self-rescheduling loop. init
 * creates the instance once and starts the first fetch, and each completed fetch schedules the
 * next one through a Handler: 30 minutes after success, or 5 seconds after each failure up to ten
 * in a row. After that, it waits 30 minutes and the failure count starts over. isFetching keeps
 * requests from overlapping, and getFireConfigValue reads the activated values.
 */
package com.weltaria.third.manager;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.weltaria.common.managers.FireconfigManager;

@Keep
public class FireconfigManagerImp implements FireconfigManager {

    private boolean isDeveloperModeModel = false;            // 是否为FirebaseConfig的测试模式
    private boolean isSuccess = false;
    private boolean isFetching = false;
    /**
     * Passed to fetch as the cache expiration in seconds; 1800 s matches the 30-minute DELAY.
     */
    public long fierbaseInvitationTime = 1800L; // 同步在线参数的间隔时间，单位s
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, used both after a success and after the retry budget runs
     * out.
     */
    public final static long DELAY = 30 * 60 * 1000L;
    public final static int RETRY_NUM = 10;
    public final static long TRY_PERIOD = 5 * 1000L;
    /**
     * Counts consecutive failed fetches; it is reset on success and when it passes RETRY_NUM.
     */
    private int   retryCount = 0;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    public void init() {
        Log.d("DBT-Fireconfig", "init begin");
        // Only the first init call configures the instance and starts the refresh loop; later
        // calls just log.
        if (mFirebaseRemoteConfig == null) {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
            if (isDeveloperModeModel) // 测试模式生效
            {
                Log.d("DBT-Fireconfig", "测试模式生效");
                configSettings.isDeveloperModeEnabled();
                fierbaseInvitationTime = 0L;
            }

            mFirebaseRemoteConfig.setConfigSettings(configSettings);
            fetchRemoteConfigProtected();
        }
        Log.d("DBT-Fireconfig", "init end");
    }


    @Override
    public String getFireConfigValue(String key) {
        Log.d("DBT-Fireconfig", "getFireConfigValue key:" + key);
        try {
            if (mFirebaseRemoteConfig == null) {
                return "";
            }

            // Returns "" before init, on an empty value and on any exception. A leading "#" is
            // stripped, so "#abc" becomes "abc" and "#" alone becomes "".
            String value = mFirebaseRemoteConfig.getString(key);
            if (TextUtils.isEmpty(value)) {
                return "";
            } else {
                if (value.startsWith("#")) {
                    return value.substring(1);
                }
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
    private void fetchRemoteConfig() throws Exception{
        // The flag is cleared only in the completion listener, so a second call made while a fetch
        // is in flight returns at once.
        if(isFetching){
            Log.d("DBT-Fireconfig",  "正在请求中莫急");
            return;
        }
        isFetching = true;
        Log.d("DBT-Fireconfig", "开始请求");
        mFirebaseRemoteConfig.fetch(fierbaseInvitationTime)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        isFetching = false;
                        if (task.isSuccessful()) {
                            Log.d("DBT-Fireconfig", "获取谷歌在线参数成功");
                            retryCount = 0;
                            // Activation makes the fetched values visible to getString in
                            // getFireConfigValue.
                            mFirebaseRemoteConfig.activateFetched();
                            isSuccess = true;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("DBT-Fireconfig", "30分钟再同步");
                                        fetchRemoteConfigProtected();
                                    }
                                }, DELAY);
                            Log.d("DBT-Fireconfig", "30分钟再同步");
                        } else {
                            // Trace: failures 1 through 10 each retry after 5 s, and the 11th
                            // waits 30 minutes and resets the count to 0, so the cycle then
                            // repeats.
                            retryCount++;
                            if(retryCount  <=RETRY_NUM ) {
                                    Log.d("DBT-Fireconfig", "同步失败5秒后重试，重试次数：" + retryCount);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            fetchRemoteConfigProtected();
                                        }
                                    }, TRY_PERIOD);

                            } else {
                                Log.d("DBT-Fireconfig", "失败重试次数大于10次，重试次数：" + retryCount);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            fetchRemoteConfigProtected();
                                        }
                                    }, DELAY);
                                Log.d("DBT-Fireconfig", "30分钟再同步");
                                retryCount = 0;
                            }
                            Log.d("DBT-Fireconfig", "获取谷歌在线参数 failed. exception:" + task.getException().toString());
                        }
                    }
                });
    }

    /**
     * Exceptions thrown while starting a fetch are logged and dropped, so callers and scheduled
     * runnables never see them.
     */
    private void fetchRemoteConfigProtected() {
        try {
            fetchRemoteConfig();
        } catch (Exception e) {
            Log.d("DBT-Fireconfig", "获取参数异常");
        }
    }
}
