package com.norvofen;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.norvofen.dictionary.DictionaryUpdateManager;
import com.norvofen.library.config.AppConfig;
import com.norvofen.library.sync.KeyValueUpdateService;
import com.norvofen.library.sync.SyncManager;
import com.norvofen.library.util.ImageURLGenerator;
import com.norvofen.server.StandInServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server of stubs/ for a test or a start: on a free port of 127.0.0.1, with the apps'
 * server settings pointed at it; afterwards it is stopped and the settings are as before.
 */
public class StandInServerRule extends ExternalResource {
    public StandInServer server;
    private String baseUrl;
    private String versionURL;

    @Override
    protected void before() throws IOException {
        // Each test is a fresh install: the app's process-wide record of its last fetches is empty.
        ReflectionHelpers.<Map<?, ?>>getField(SyncManager.getInstance(), "mAutoSyncLastUpdated").clear();
        server = new StandInServer(0, new File("stubs/data"));
        baseUrl = AppConfig.baseUrl;
        AppConfig.baseUrl = server.baseUrl();
        versionURL = DictionaryUpdateManager.versionURL;
        DictionaryUpdateManager.versionURL = server.baseUrl() + "dictionary/v.txt";
        ImageURLGenerator.thumborServerUrl = server.baseUrl();
        ImageURLGenerator.hpThumborServerUrl = server.baseUrl();
    }

    @Override
    protected void after() {
        server.stop();
        AppConfig.baseUrl = baseUrl;
        DictionaryUpdateManager.versionURL = versionURL;
        ImageURLGenerator.thumborServerUrl = null;
        ImageURLGenerator.hpThumborServerUrl = null;
    }

    /** Runs the key-value fetches the app has started, as the device runs KeyValueUpdateService. */
    public static void fetch() {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (KeyValueUpdateService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildIntentService(KeyValueUpdateService.class, intent).handleIntent();
            }
        }
    }

    /**
     * Lets time pass, with loaders and image loads at work in the background, until done (at most
     * 2 s); the app's clock moves on with it.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Lets the app work, as idleUntil does, until the list has the given rows; returns it. */
    public static ListView list(Activity activity, int id, int rows) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(id);
        idleUntil(() -> list.getCount() == rows);
        assertEquals(rows, list.getCount());
        return list;
    }
}
