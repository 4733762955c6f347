package com.norvofen.dictionary;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.norvofen.StandInServerRule;
import com.norvofen.dictionary.activities.MainActivity;
import com.norvofen.dictionary.notification.DataFetchService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Push through the GCM stand-in: registration at start, messages, control and update messages. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final TimeZone zone = TimeZone.getDefault();
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Runs the next started service of this class as the system would; returns its intent. */
    private Intent runNext(Class<? extends IntentService> type) {
        Intent intent = shadowOf(app).getNextStartedService();
        // Started services of other classes are skipped. If none of the wanted class is left,
        // getNextStartedService gives null and the next line throws.
        while (!type.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        // handleIntent runs the service's work at once on the test thread.
        Robolectric.buildIntentService(type, intent).create().handleIntent();
        return intent;
    }

    /**
     * Sends a push message with these extras (name, value, ...) through the GCM receiver at hour:30:
     * the default time zone, which GCMIntentService's quiet hours read, is set so that it is that time now.
     */
    private Notification push(int hour, String... extras) {
        // Computes the offset in minutes that makes local time hour:30, brought into the range 0
        // to 1439. With UTC at 10:00 and hour 20, 1230 - 600 gives 630, so the offset is +10:30.
        long minutes = ((hour * 60 + 30 - System.currentTimeMillis() / 60000) % 1440 + 1440) % 1440;
        // Offsets of 720 minutes or more wrap to negative, keeping the zone within -12:00 to
        // +11:59. For example, 870 becomes -570.
        TimeZone.setDefault(new SimpleTimeZone((int) (minutes < 720 ? minutes : minutes - 1440) * 60000, "test"));
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(message);
        ShadowLooper.idleMainLooper();
        runNext(GCMIntentService.class);
        // The message is always read as notification id 1, which is null when nothing was posted.
        return shadowOf(notifications).getNotification(1);
    }

    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void theRegistrationIsUploadedOnceAtStart() {
        Robolectric.buildActivity(MainActivity.class).setup();
        runNext(GCMIntentService.class);
        String id = runNext(DataFetchService.class).getStringExtra("regId");
        // The first start runs registration, then DataFetchService uploads the id, and the server
        // records exactly one path.
        assertEquals(Collections.singletonList("dictionary/66/" + id), server.server.registrations());

        Robolectric.buildActivity(MainActivity.class).setup();
        // A second start is drained of all its started services, and none of them may be
        // DataFetchService.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertNotEquals(DataFetchService.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void aMessageShowsOnceWithSoundOutsideQuietHours() {
        Notification shown = push(20, "title", "Word quiz", "info", "Try it");
        assertEquals("Word quiz", shadowOf(shown).getContentTitle().toString());
        assertEquals("Try it", shadowOf(shown).getContentText().toString());
        assertEquals(MainActivity.class.getName(), opens(shown).getComponent().getClassName());
        assertNotNull(shown.sound);
        // The second message has the same title, and notification 1 still shows the first
        // message's text.
        assertEquals("Try it", shadowOf(push(12, "title", "Word quiz", "info", "Again")).getContentText().toString());

        // At 21:30 the notification is posted without sound, while 20:30 and 12:30 have it.
        assertNull(push(21, "title", "Late", "info", "Quiet").sound);
        // sound "no" turns the sound off even at midday, and the intent extra becomes the data URI
        // of the intent the notification opens.
        shown = push(12, "title", "Link", "info", "Open", "intent", "https://example.org/a", "sound", "no");
        assertNull(shown.sound);
        assertEquals(Uri.parse("https://example.org/a"), opens(shown).getData());
    }

    @Test
    public void aControlMessageKeepsAnInAppNoticeAndANewerVersionIsAnnounced() {
        // A control message posts no notification and stores its value after the notification
        // prefix under IN_APP_NOTIFICATION.
        assertNull(push(12, "control", "notification%40%402024-05-01", "title", "Hidden"));
        assertEquals("2024-05-01", PreferenceManager.getDefaultSharedPreferences(app).getString(MainActivity.IN_APP_NOTIFICATION, null));

        // This title, with a version number as its text, opens the app's store page instead of
        // MainActivity.
        Notification update = push(12, "title", "New Update Available.", "info", "67");
        assertEquals(Uri.parse("market://details?id=com.norvofen.dictionary"), opens(update).getData());
    }
}
