/*
 * Copies bundled dictionary assets to local files before the main screen opens. Each resume asks
 * DictionaryUpdateManager which dictionaries need copying; with none it starts MainActivity at
 * once, otherwise it shows a progress layout and runs DictionaryLoadTask in the background. The
 * task copies each asset into the loader's inactive file, records its version, swaps it in and
 * publishes progress, then starts MainActivity.
 */
package com.norvofen.dictionary.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvofen.dictionary.DictionaryLoader;
import com.norvofen.dictionary.DictionaryUpdateManager;
import com.norvofen.dictionary.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";

    private TextView messageView;
    private ProgressBar progressBar;

    private DictionaryUpdateManager updateManager;

    /**
     * Static and holding only a WeakReference, so a running task does not keep a finished activity
     * alive; onLoadFinished and updateProgressBar check the reference before use.
     */
    private static class DictionaryLoadTask extends AsyncTask<String[], Integer, Boolean> {
        private WeakReference<SplashActivity> activityRef;
        DictionaryLoadTask(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }


        /**
         * Last copy callback value times 100; a curr of 0.42 publishes 42 after the int cast.
         */
        private float progress = 0.f;

        private void  setProgress(float progress) {
            this.progress = progress;
        }

        /**
         * MainActivity is started whether the copy succeeded or not, unless the splash screen is
         * gone.
         */
        protected void onLoadFinished(final Boolean result) {
            SplashActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            final Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
        }

        /**
         * progress[0] is the value from publishProgress, on the 0 to 100 scale set in onResume.
         */
        protected void updateProgressBar(Integer... progress) {
            SplashActivity activity = activityRef.get();
            if (activity != null) {
                activity.progressBar.setProgress(progress[0]);
            }
        }

        @Override
        protected Boolean doInBackground(String[]... toLoad) {
                // Only the first array is read; onResume passes every key inside that one array.
                final String[] files = toLoad[0];

                // Held for the copy, which needs the activity; a screen already gone copies nothing.
                final SplashActivity activity = activityRef.get();
                if (activity == null) {
                    return false;
                }
                try {
                    activity.getDictionaryDir().mkdirs();

                    // For each key the version is saved and swapHotPrefix called only after its
                    // copy returns. An IOException stops the loop, and the remaining keys are
                    // left unprocessed.
                    for(String key: files) {
                        final DictionaryLoader.DictionaryDetails details = DictionaryLoader.getDetails(key);

                        // Views may only be changed on the main thread, so the title message is
                        // posted there before each copy.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final String message = activity.getString(
                                        R.string.splash_loading_dictionary, details.getTitle());
                                activity.messageView.setText(message);
                            }
                        });

                        final String assetName = details.getFileName();
                        final File inactiveFile =
                                DictionaryLoader.getInstance().getInactiveFile(key);
                        activity.copyAssetToFile(assetName, inactiveFile,
                                new BaseActivity.ProgressCallback() {
                                    @Override
                                    public void onProgress(float curr) {
                                        DictionaryLoadTask.this.setProgress(
                                                curr * 100);
                                        // publishProgress delivers the value to onProgressUpdate
                                        // on the main thread.
                                        publishProgress(
                                                (int) DictionaryLoadTask.this.progress);
                                    }
                                }
                        );

                        Log.i(TAG, "Saving version for local dictionaries");
                        activity.updateManager.saveLocalVersion(key,
                                details.getVersion());

                        DictionaryLoader.getInstance().swapHotPrefix(key);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Error while copying dictionary from assets", e);
                    return false;
                }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            onLoadFinished(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            updateProgressBar(progress);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the theme and update manager are set here; the layout waits for onResume, which
        // knows whether anything needs copying.
        setTheme(R.style.AppTheme);

        Log.i(TAG, "onCreate()");

        updateManager = new DictionaryUpdateManager(PreferenceManager.getDefaultSharedPreferences(this));
    }

    /**
     * Runs on every resume. MainActivity is opened directly when getUpdatableDictionaries is empty,
     * and the splash layout is only inflated when there is something to copy.
     */
    @Override
    public void onResume() {
        super.onResume();

        final List<String> toCopy = updateManager.getUpdatableDictionaries();
        Log.d(TAG, "toCopy =  " + toCopy.size() + " files");
        if (toCopy.size() == 0) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            setContentView(R.layout.splash);

            progressBar = (ProgressBar) findViewById(R.id.splash_progress_bar);
            progressBar.setMax(100);

            messageView = (TextView) findViewById(R.id.textView1);

            // The list becomes one String[], which doInBackground reads as toLoad[0].
            new DictionaryLoadTask(this).execute(toCopy.toArray(new String[toCopy.size()]));
        }
    }
}
