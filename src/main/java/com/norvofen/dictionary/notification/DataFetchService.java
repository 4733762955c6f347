/*
 * Runs on IntentService's worker thread, so the blocking HTTP request does not touch the UI
 * thread. Only the regId is URL-encoded, while appname and version are appended as they are. For
 * appname "dict", version 5 and regId "a b", the request goes to baseUrl + "register/dict/5/a+b".
 * Any status other than 200, or an IOException, leaves the id unsaved.
 */
package com.norvofen.dictionary.notification;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.norvofen.dictionary.GCMIntentService;
import com.norvofen.library.config.AppConfig;
import com.norvofen.library.sync.DownloadUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * Uploads the push registration (extras data="register", regId, version, appname) as
 * GET baseUrl/register/appname/version/regId, and saves the id once the server has taken it.
 */
public class DataFetchService extends IntentService {

    private static final String TAG = "DataFetchService";

    public DataFetchService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!"register".equals(intent.getStringExtra("data"))) {
            return;
        }
        String regId = intent.getStringExtra("regId");
        try {
            if (DownloadUtil.downloadUrl(AppConfig.baseUrl + "register/" + intent.getStringExtra("appname") + "/"
                    + intent.getIntExtra("version", 0) + "/" + URLEncoder.encode(regId, "UTF-8"))
                    .getStatusCode() == HttpURLConnection.HTTP_OK) {
                GCMIntentService.saveRegistrationId(regId);
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot upload the registration", e);
        }
    }
}
