/*
 * Robolectric tests of the daily word-of-the-day alarm, read from the shadowed AlarmManager. The
 * first test checks that the alarm repeats daily, that checkDeviceRestart adds no second alarm,
 * and that a boot broadcast arms it again after it is cancelled. The second test fires the same
 * alarm's PendingIntent twice, once with DailyWordPreference's checkbox turned off and once with
 * it back on. A notification is expected only on the second firing, and its title must carry the
 * word that MainActivity shows.
 */
package com.norvofen.dictionary;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norvofen.StandInServerRule;
import com.norvofen.dictionary.activities.DailyWordPreference;
import com.norvofen.dictionary.activities.MainActivity;
import com.norvofen.dictionary.notification.DictionaryDailyNotificationReceiver;

import org.junit.Test;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DictionaryDailyNotificationReceiverTest {
    /** Server calls at the app's start go to the stand-in server. */
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theDailyAlarmIsArmedOnceAtStartAndAgainAfterABoot() {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        // The alarm must already be registered before the test calls anything. If none is, armed
        // is null and the next line throws.
        ShadowAlarmManager.ScheduledAlarm armed = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, armed.getIntervalMs());
        // The alarm is still registered here, so a restart check while it is present must leave
        // the count at one.
        DictionaryDailyNotificationReceiver.checkDeviceRestart(app);
        assertEquals(1, alarms.getScheduledAlarms().size());

        // A restart loses the alarm and its PendingIntent.
        alarmManager.cancel(armed.operation);
        // After both cancels the count of scheduled alarms is zero, so the single alarm seen next
        // can only have been set by the boot broadcast.
        armed.operation.cancel();
        new DictionaryDailyNotificationReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void theAlarmPostsTheWordOfTheDayUnlessDailyWordPreferenceTurnsItOff() throws Exception {
        DmainStart.startMainActivity();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The PendingIntent is taken once, before any toggle, so both sends below fire the same
        // alarm operation.
        PendingIntent alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation;
        CheckBox daily = (CheckBox) Robolectric.buildActivity(DailyWordPreference.class).setup().get().findViewById(R.id.chkDailyWord);

        // The test relies on the daily word being on at first: this click turns it off and the
        // later click turns it back on.
        daily.performClick();
        alarm.send();
        // send() only queues the broadcast, and idling the main looper lets the receiver run
        // before notifications are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(notifications).size());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.r_link).getVisibility());

        daily.performClick();
        alarm.send();
        ShadowLooper.idleMainLooper();
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        String shownWord = ((TextView) main.findViewById(R.id.eng)).getText().toString();
        // Only one trailing digit is stripped from the shown word before it is put in the title,
        // so a shown "bat1" is expected as "bat".
        assertEquals(app.getString(R.string.word_of_the_day_notification, shownWord.replaceFirst("\\d$", "")),
                shadowOf(notification).getContentTitle().toString());
    }
}
