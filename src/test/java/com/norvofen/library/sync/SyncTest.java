/*
 * These tests drive SyncManager and check the rows and reports that come back. The test class
 * itself is the SyncProgressListner, so every started, success or error callback is appended to
 * one transcript, which the assertions compare whole. Robolectric only queues the services the app
 * starts, so each test pops the queued TableSyncService intent and runs it on the test thread,
 * then reads the station rows back through the content provider. The rule's server answers the
 * requests.
 */
package com.norvofen.library.sync;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.norvofen.StandInServerRule;
import com.norvofen.library.provider.StationDataProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Table sync into the station and keyvalue tables, and the daily key-value sync, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest implements SyncProgressListner {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is cleared with setLength(0) before each sync whose callbacks are asserted, so a
     * transcript holds only that sync's reports.
     */
    private final StringBuilder reports = new StringBuilder();
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Override
    public void syncStarted(String tableName) {
        reports.append("started ").append(tableName).append(';');
    }

    @Override
    public void onSuccess(String tableName, int resultCode, boolean isDBUpdated) {
        reports.append("success ").append(tableName).append(' ').append(resultCode).append(' ').append(isDBUpdated).append(';');
    }

    @Override
    public void onError(String tableName, int errorCode, String message) {
        reports.append("error ").append(tableName).append(' ').append(errorCode).append(' ').append(message).append(';');
    }

    /** Runs the TableSyncService the app started, as the platform would. */
    private Intent runTableSync() {
        // This removes the intent from the queue, so the next call sees the next started service,
        // or null if there is none.
        Intent started = shadowOf(app).getNextStartedService();
        // handleIntent runs onHandleIntent synchronously, so the listener callbacks have fired by
        // the time this returns.
        Robolectric.buildIntentService(TableSyncService.class, started).handleIntent();
        return started;
    }

    private String stations() {
        Cursor rows = app.getContentResolver().query(StationDataProvider.contentUri,
                new String[]{"key", "name", "frequency"}, null, null, "key");
        StringBuilder text = new StringBuilder();
        while (rows.moveToNext()) {
            text.append(rows.getString(0)).append(' ').append(rows.getString(1)).append(' ').append(rows.getString(2)).append(';');
        }
        rows.close();
        return text.toString();
    }

    @Test
    public void syncTableWritesStationAndKeyValueRowsOnceAndReportsFailures() {
        SyncManager.getInstance().syncTable(app, "station", this);
        assertEquals(TableSyncService.class.getName(), runTableSync().getComponent().getClassName());
        // Result code 0 with isDBUpdated true marks a sync that wrote rows.
        assertEquals("started station;success station 0 true;", reports.toString());
        assertEquals("1 Radio Nepal 100;2 Kantipur FM 96.1;", stations());
        assertEquals("{\"count\":2}", new KeyValueAdaptor(app).getValue("stations_note"));

        // The same answer again, with the service told to skip duplicates: nothing is written.
        app.getContentResolver().delete(StationDataProvider.contentUri, "key = ?", new String[]{"2"});
        reports.setLength(0);
        SyncManager.getInstance().syncTable(app, "station", this);
        Intent again = shadowOf(app).getNextStartedService().putExtra("ignoreOnDuplicate", true);
        Robolectric.buildIntentService(TableSyncService.class, again).handleIntent();
        // Result code 1 and false are what the skip-duplicates path reports.
        assertEquals("started station;success station 1 false;", reports.toString());
        assertEquals("1 Radio Nepal 100;", stations());

        reports.setLength(0);
        SyncManager.getInstance().syncTable(app, "radio", this);
        runTableSync();
        // An HTTP failure comes back as error code 1, with the status code in the message.
        assertEquals("started radio;error radio 1 Server Error. Status Code: 404;", reports.toString());
    }

    @Test
    public void autoSyncRunsAgainOnlyAfter22Hours() {
        SyncManager.getInstance().autoSync(app, "station");
        runTableSync();
        assertEquals("1 Radio Nepal 100;2 Kantipur FM 96.1;", stations());
        // The second call follows at once, well inside the 22-hour window, so no service is
        // started.
        SyncManager.getInstance().autoSync(app, "station");
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void dailyKeyValueSyncFetchesDueKeysOncePerDay() throws Exception {
        // With an update time of midnight, the key is already due when the test runs.
        SyncManager.getInstance().addDailyUpdateTime("fruits", "00:00");
        SyncManager.getInstance().dailySyncKeyValue(app, Collections.singletonList("fruits"));
        // peekNextStartedService leaves the intent queued, unlike getNextStartedService.
        assertEquals("fruits", shadowOf(app).peekNextStartedService().getStringExtra("keys"));
        StandInServerRule.fetch();
        // The stored value must match the served file byte for byte, read as UTF-8.
        assertEquals(new String(Files.readAllBytes(new File("stubs/data/kv/fruits.json").toPath()), "UTF-8"),
                new KeyValueAdaptor(app).getValue("fruits"));

        // A second call on the same day starts no service.
        SyncManager.getInstance().dailySyncKeyValue(app, Collections.singletonList("fruits"));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
