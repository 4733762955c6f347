/*
 * Shows the intent's title and a progress bar while an AsyncTask downloads the zip from the url
 * extra into zipPath, publishing whole percentages that onProgressUpdate applies on the UI thread.
 * After the download the task extracts a dictionary entry into DictionaryLoader's inactive file
 * for the key, swaps, loads and records the version through DictionaryUpdateManager. onPostExecute
 * shows a success or failure toast and finishes the activity either way.
 */
package com.norvofen.dictionary.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvofen.dictionary.DictionaryLoader;
import com.norvofen.dictionary.DictionaryUpdateManager;
import com.norvofen.dictionary.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a dictionary zip, unzips its .hamrodic into the inactive slot, swaps the slots, loads
 * it and saves the version. A file that can't be loaded is swapped back, so any failure leaves the
 * old dictionary and its version in use.
 */
public class DictionaryDownloadActivity extends BaseActivity {

    private static final String TAG = "DictionaryDownload";

    private ProgressBar progressBar;

    /**
     * The extras set here are exactly the ones doInBackground and onCreate read back from
     * getIntent().
     */
    public static Intent createIntent(String url, String zipPath, String key, String title, int version) {
        return new Intent().setClassName("com.norvofen.dictionary", DictionaryDownloadActivity.class.getName())
                .putExtra("url", url).putExtra("zipPath", zipPath).putExtra("key", key)
                .putExtra("title", title).putExtra("version", version);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        ((TextView) findViewById(R.id.textView1)).setText(getIntent().getStringExtra("title"));
        progressBar = (ProgressBar) findViewById(R.id.splash_progress_bar);
        // The maximum of 100 matches the whole percentages that the download callback publishes.
        progressBar.setMax(100);
        new DownloadTask().execute();
    }

    private class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            Intent intent = getIntent();
            String key = intent.getStringExtra("key");
            File zip = new File(intent.getStringExtra("zipPath"));
            try {
                // The zip's directory must exist before FileOutputStream can create the file, and
                // zipPath needs a parent directory or getParentFile returns null.
                zip.getParentFile().mkdirs();
                URLConnection connection = new URL(intent.getStringExtra("url")).openConnection();
                // getContentLength gives -1 when the server sends no length; copy then skips every
                // progress report and the bar stays at zero.
                copy(connection.getInputStream(), new FileOutputStream(zip), connection.getContentLength(),
                        new ProgressCallback() {
                            @Override
                            public void onProgress(float fraction) {
                                // The fraction becomes a whole percentage: 0.437 of the bytes
                                // copied gives 43.
                                publishProgress((int) (fraction * 100));
                            }
                        });
                ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zip));
                ZipEntry entry;
                // Entries are skipped until the first one whose name ends in .hamrodic, and only
                // that one is extracted. Running out of entries leaves entry null.
                do {
                    entry = zipIn.getNextEntry();
                } while (entry != null && !entry.getName().endsWith(".hamrodic"));
                if (entry == null) {
                    zipIn.close();
                    throw new IOException("No dictionary in " + zip);
                }
                // A total of -1 means copy never calls the null callback. copy also closes zipIn,
                // so the stream needs no separate close here.
                copy(zipIn, new FileOutputStream(DictionaryLoader.getInstance().getInactiveFile(key)), -1, null);

                // The swap comes before loading so that loadDictionary reads the file just
                // written.
                DictionaryLoader.getInstance().swapHotPrefix(key);
                try {
                    DictionaryLoader.getInstance().loadDictionary(key);
                } catch (IOException e) {
                    // A second swap undoes the first. The exception is then rethrown, so the task
                    // reports failure and the version is not saved.
                    DictionaryLoader.getInstance().swapHotPrefix(key);
                    throw e;
                }
                // The version is recorded only after a successful load. A missing extra stores 0.
                new DictionaryUpdateManager(PreferenceManager.getDefaultSharedPreferences(DictionaryDownloadActivity.this))
                        .saveLocalVersion(key, intent.getIntExtra("version", 0));
                return true;
            } catch (IOException e) {
                Log.e(TAG, "Dictionary download failed", e);
                return false;
            } finally {
                // Runs on success and on every IOException, including a zip with no dictionary
                // entry, so the downloaded zip never stays on disk.
                zip.delete();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean done) {
            Toast.makeText(DictionaryDownloadActivity.this,
                    done ? R.string.download_complete : R.string.download_failed, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
