/*
 * Tests of the dictionary update flow, run by pointing the static
 * DictionaryUpdateManager.versionURL at a StandInServer and driving the screens. The flow goes
 * through MainActivity's info panel, UpdateActivity and DictionaryDownloadActivity, and checks
 * toasts, card texts, the active dictionary file and the local versions kept in default shared
 * preferences. Two tests serve a temporary folder that has one newer dictionary, one serves
 * stubs/data as it is, and the last reads a version list from a file URL with no server at all.
 * Every test may change versionURL, and the @After method puts it back and stops the server.
 */
package com.norvofen.dictionary;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvofen.dictionary.activities.DictionaryDownloadActivity;
import com.norvofen.dictionary.activities.MainActivity;
import com.norvofen.dictionary.activities.UpdateActivity;
import com.norvofen.dictionarybuilder.DictionaryEntry;
import com.norvofen.server.StandInServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.norvofen.StandInServerRule.idleUntil;
import static org.robolectric.Shadows.shadowOf;

/** Dictionary updates from the app's start against the stand-in server: check, update screen, download. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryUpdatesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * JUnit makes a new instance for each test, so this captures the static URL as it was before
     * the test changes it.
     */
    private final String versionURL = DictionaryUpdateManager.versionURL;
    private StandInServer server;

    @After
    public void stopServer() {
        // versionURL is static and shared by every test in the JVM. Without this restore, later
        // tests would still point at a stopped server.
        DictionaryUpdateManager.versionURL = versionURL;
        // The version-list test never calls serve, so server can be null here.
        if (server != null) {
            server.stop();
        }
    }

    private void serve(File data) throws IOException {
        server = new StandInServer(0, data);
        // The version list is read from dictionary/v.txt under the served folder.
        DictionaryUpdateManager.versionURL = server.baseUrl() + "dictionary/v.txt";
    }

    /** A server with EN-NE 17, the bundled NE-EN 19 and a newly offered dictionary. */
    private void serveOneNewer() throws IOException {
        // The folder is named "dictionary" so that its files sit under the same path the version
        // URL uses.
        File dictionaries = folder.newFolder("dictionary");
        // Only EN-NE-17 has real dictionary content. The two files created next are empty and are
        // never installed by these tests.
        Files.copy(new File("stubs/data/dictionary/EN-NE-17.zip").toPath(), new File(dictionaries, "EN-NE-17.zip").toPath());
        new File(dictionaries, "NE-EN-19.zip").createNewFile();
        new File(dictionaries, "NE-NE-1.zip").createNewFile();
        serve(folder.getRoot());
    }

    private static DictionaryDownloadActivity download(Intent intent) throws InterruptedException {
        DictionaryDownloadActivity activity = Robolectric.buildActivity(DictionaryDownloadActivity.class, intent).setup().get();
        // The download activity finishes itself whether the install works or fails, so waiting for
        // isFinishing covers both outcomes.
        idleUntil(activity::isFinishing);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static DictionaryUpdateManager manager() {
        // A new manager is built on each call so that it reads the preferences as they stand after
        // a download has written them.
        return new DictionaryUpdateManager(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
    }

    /** Waits for the daily check's info panel and returns its text. */
    private static String infoPanel(MainActivity main) throws InterruptedException {
        idleUntil(() -> main.findViewById(R.id.info_panal).getVisibility() == View.VISIBLE);
        return text(main.findViewById(R.id.info_panal), R.id.infoText);
    }

    @Test
    public void dailyCheckFindsOneNewerDictionaryWhoseBrokenDownloadKeepsTheOldThenInstallsIt() throws Exception {
        serveOneNewer();
        MainActivity main = DmainStart.startMainActivity();
        // Only the English to Nepali dictionary is reported. NE-EN on the server matches the
        // version on the phone, and the newly offered NE-NE does not appear in the message.
        assertEquals(main.getString(R.string.update_found_alert_message, "English to Nepali Dictionary"), infoPanel(main));
        // Once the daily check has run, isUpdateCheckDue reports that no other check is due.
        assertFalse(manager().isUpdateCheckDue());
        main.findViewById(R.id.info_panal).performClick();
        // This intent is kept and used again for both download attempts below.
        Intent intent = shadowOf(main).getNextStartedActivity();

        File zip = new File(folder.getRoot(), "dictionary/EN-NE-17.zip");
        File away = new File(folder.getRoot(), "EN-NE-17.zip");
        // The real zip is moved aside so that the server offers, under the same name, a zip whose
        // only entry holds plain text. The download then succeeds, but the install fails.
        assertTrue(zip.renameTo(away));
        try (ZipOutputStream broken = new ZipOutputStream(new FileOutputStream(zip))) {
            broken.putNextEntry(new ZipEntry("EN-NE.hamrodic"));
            broken.write("not a dictionary".getBytes());
        }
        download(intent);
        assertEquals("Dictionary download failed", ShadowToast.getTextOfLatestToast());
        // The failed install leaves the active file as RIGHT.EN-NE.hamrodic at local version 16.
        assertEquals("RIGHT.EN-NE.hamrodic", DictionaryLoader.getInstance().getActiveFile("EN-NE").getName());
        assertEquals(16, manager().getLocalVersion("EN-NE"));

        // The real zip is moved back, overwriting the broken one, and the second attempt uses the
        // same intent.
        Files.move(away.toPath(), zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        DictionaryDownloadActivity downloaded = download(intent);
        assertEquals("Dictionary updated", ShadowToast.getTextOfLatestToast());
        assertEquals(100, ((ProgressBar) downloaded.findViewById(R.id.splash_progress_bar)).getProgress());
        // A successful install switches the active file from RIGHT to LEFT and raises the local
        // version to 17.
        assertEquals("LEFT.EN-NE.hamrodic", DictionaryLoader.getInstance().getActiveFile("EN-NE").getName());
        assertEquals(17, manager().getLocalVersion("EN-NE"));

        ((NavigationView) main.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.nav_dictionary, 0);
        // Idling commits the fragment change to the dictionary screen before its search box and
        // results list are read.
        ShadowLooper.idleMainLooper();
        ((EditText) main.findViewById(R.id.SearchText)).setText("tiger");
        ListView results = (ListView) main.findViewById(R.id.search_results);
        // The first result for "tiger" comes from the newly installed dictionary.
        assertEquals("tiger", ((DictionaryEntry) results.getItemAtPosition(0)).getKeySide().keyword);
    }

    @Test
    public void dailyCheckFindsSeveralAndAutoUpdateDownloadsThemAllAndFinishes() throws Exception {
        // stubs/data holds its own version list, which offers two updates: EN-NE 17 and NE-EN 20.
        serve(new File("stubs/data"));
        MainActivity main = DmainStart.startMainActivity();
        assertEquals(main.getString(R.string.update_found_alert_message_multiple, 2), infoPanel(main));
        main.findViewById(R.id.info_panal).performClick();
        Intent auto = shadowOf(main).getNextStartedActivity();
        // With several updates, tapping the panel opens UpdateActivity in auto-update mode.
        assertTrue(auto.getBooleanExtra("AUTO_UPDATE", false));

        ActivityController<UpdateActivity> update = Robolectric.buildActivity(UpdateActivity.class, auto).setup();
        // Each pass waits for the next download activity UpdateActivity starts and runs it to its
        // end. Two passes match the two updates in the list.
        for (int i = 0; i < 2; i++) {
            idleUntil(() -> shadowOf(update.get()).peekNextStartedActivity() != null);
            download(shadowOf(update.get()).getNextStartedActivity());
        }
        assertEquals(17, manager().getLocalVersion("EN-NE"));
        assertEquals(20, manager().getLocalVersion("NE-EN"));
        // A pause and resume lets UpdateActivity see that all downloads are done, and it then
        // finishes.
        update.pause().resume();
        assertTrue(update.get().isFinishing());
    }

    @Test
    public void updateScreenFromSettingsTriesAgainThenShowsVersionsAndDownload() throws Exception {
        serveOneNewer();
        String url = DictionaryUpdateManager.versionURL;
        // The first check must fail so that the cards show their error and retry state.
        DictionaryUpdateManager.versionURL = "http://127.0.0.1:1/dictionary/v.txt"; // nothing listens there
        MainActivity main = DmainStart.startMainActivity();
        ((NavigationView) main.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.btnCheckUpdate).performClick();
        // The settings screen's check button starts UpdateActivity, built here from the intent it
        // started.
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup cards = (ViewGroup) update.findViewById(R.id.dictionaries_list_container);
        // When the second card's button reads "Try again", the failed check has fully reached the
        // UI.
        idleUntil(() -> text(cards.getChildAt(1), R.id.download).equals("Try again"));
        assertEquals("Can't connect to the server", text(cards.getChildAt(0), R.id.server_version));

        DictionaryUpdateManager.versionURL = url;
        // The URL is valid again, and tapping the first card's button, which reads "Try again",
        // repeats the check.
        cards.getChildAt(0).findViewById(R.id.download).performClick();
        // The test waits for the last card to fill in before reading the first one, so both show
        // the repeated check's results.
        idleUntil(() -> text(cards.getChildAt(1), R.id.server_version).equals("Version on server: 19"));
        View english = cards.getChildAt(0);
        assertEquals("Version on phone: 16", text(english, R.id.local_version));
        assertEquals("Version on server: 17", text(english, R.id.server_version));
        assertEquals("Download", text(english, R.id.download));
        assertEquals("Version on phone: 19", text(cards.getChildAt(1), R.id.local_version));
        assertEquals("This dictionary is up to date.", text(cards.getChildAt(1), R.id.txtStatus));
        // An up-to-date card keeps its download button in the layout but hides it.
        assertEquals(View.INVISIBLE, cards.getChildAt(1).findViewById(R.id.download).getVisibility());

        english.findViewById(R.id.download).performClick();
        Intent download = shadowOf(update).getNextStartedActivity();
        // The download intent carries the server's zip URL and the version number the download
        // will record.
        assertEquals(server.baseUrl() + "dictionary/EN-NE-17.zip", download.getStringExtra("url"));
        assertEquals(17, download.getIntExtra("version", 0));
    }

    @Test
    public void versionListKeepsOnlyTheLinesForThisAppVersion() throws Exception {
        File list = folder.newFile("v.txt");
        // The lines have fields separated by "::". The two lines differ in their last fields, and
        // the assertions below expect only the EN-NE line to survive.
        Files.write(list.toPath(), ("EN-NE::17::http://127.0.0.1/EN-NE.zip::60::-1\n"
                + "NE-EN::20::http://127.0.0.1/NE-EN.zip::67\n").getBytes());
        // A file URL lets checkForUpdates read the list with no server running, which is why
        // server stays null in this test.
        DictionaryUpdateManager.versionURL = list.toURI().toString();
        // Generic array creation needs an unchecked cast. The one-slot array lets the anonymous
        // callback store the result in a local it cannot reassign.
        @SuppressWarnings("unchecked")
        Map<String, DictionaryLoader.DictionaryDetails>[] loaded = new Map[1];
        manager().checkForUpdates(new DictionaryUpdateManager.OnDataLoaded() {
            @Override
            public void onLoaded(Map<String, DictionaryLoader.DictionaryDetails> details) {
                loaded[0] = details;
            }

            @Override
            public void onError(String message) {
            }
        });
        // onError does nothing, so a failed load leaves loaded[0] null and this wait never sees a
        // result.
        idleUntil(() -> loaded[0] != null);
        assertEquals(Collections.singleton("EN-NE"), loaded[0].keySet());
        // getFileName returns the URL exactly as written in the list line.
        assertEquals("http://127.0.0.1/EN-NE.zip", loaded[0].get("EN-NE").getFileName());
    }
}
