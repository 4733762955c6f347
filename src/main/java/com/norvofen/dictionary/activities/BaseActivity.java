package com.norvofen.dictionary.activities;

import com.norvofen.dictionary.DictionaryLoader;
import com.norvofen.library.activities.TTSAwareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the dictionary activities: ads and speech from TTSAwareActivity, plus copying bundled
 * dictionaries out of the assets.
 */
public class BaseActivity extends TTSAwareActivity {

    public interface ProgressCallback {
        void onProgress(float fraction);
    }

    public File getDictionaryDir() {
        return DictionaryLoader.getDirectory();
    }

    /**
     * Copies the asset byte for byte into dest, reporting the copied fraction of the asset's length.
     */
    public void copyAssetToFile(String assetName, File dest, ProgressCallback callback) throws IOException {
        InputStream in = getAssets().open(assetName);
        // For an asset stream, available() is the length of the whole asset.
        copy(in, new FileOutputStream(dest), in.available(), callback);
    }

    /**
     * Copies in to out and closes both. The copied fraction of total is reported when total is known.
     */
    protected static void copy(InputStream in, OutputStream out, long total, ProgressCallback callback)
            throws IOException {
        try {
            byte[] buffer = new byte[8192];
            long copied = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                copied += count;
                if (total > 0) {
                    callback.onProgress((float) copied / total);
                }
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
