package com.norvofen.dictionary;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.norvofen.dictionary.activities.DictionaryDownloadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DictionaryDownloadActivityTest {

    private final File served = new File(RuntimeEnvironment.getApplication().getCacheDir(), "served.zip");
    private File zip;
    private DictionaryUpdateManager updateManager;

    @Before
    public void installBundledDictionaries() throws Exception {
        DmainStart.runLauncher();
        zip = new File(DictionaryLoader.getDirectory(), "NE-EN.hamrodic.zip");
        updateManager = new DictionaryUpdateManager(
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
    }

    private void download(String url) throws InterruptedException {
        DictionaryDownloadActivity activity = Robolectric.buildActivity(DictionaryDownloadActivity.class,
                DictionaryDownloadActivity.createIntent(url, zip.getPath(), "NE-EN", "Downloading Dictionary", 20))
                .setup().get();
        for (int i = 0; i < 2000 && !activity.isFinishing(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadUnzipsIntoTheInactiveSlotAndSwaps() throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(served));
        out.putNextEntry(new ZipEntry("NE-EN.hamrodic"));
        InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("NE-EN.hamrodic");
        byte[] bytes = new byte[asset.available()];
        asset.read(bytes);
        out.write(bytes);
        out.close();

        download(served.toURI().toString());

        File active = DictionaryLoader.getInstance().getActiveFile("NE-EN");
        assertEquals("LEFT.NE-EN.hamrodic", active.getName());
        assertEquals(bytes.length, active.length());
        assertEquals(20, updateManager.getLocalVersion("NE-EN"));
        assertNotNull(DictionaryLoader.getInstance().getDictionary("NE-EN"));
        assertFalse(zip.exists());
        assertEquals("Dictionary updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadKeepsTheOldDictionary() throws Exception {
        download(new File(served.getParentFile(), "missing.zip").toURI().toString());

        assertEquals("RIGHT.NE-EN.hamrodic", DictionaryLoader.getInstance().getActiveFile("NE-EN").getName());
        assertEquals(19, updateManager.getLocalVersion("NE-EN"));
        assertEquals("Dictionary download failed", ShadowToast.getTextOfLatestToast());
    }
}
