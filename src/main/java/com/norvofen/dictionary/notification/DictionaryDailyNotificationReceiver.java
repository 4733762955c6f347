/*
 * Handles two broadcasts: the boot broadcast re-arms the alarm, and the alarm itself posts the
 * notification while the preference is on. The word is chosen by seeding Random with
 * WordOfTheDayFragment.daySeed for today. The fixed notification id 2 makes each day's
 * notification replace the one before it, and tapping it opens MainActivity.
 */
package com.norvofen.dictionary.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.norvofen.dictionary.DictionaryLoader;
import com.norvofen.dictionary.R;
import com.norvofen.dictionary.activities.MainActivity;
import com.norvofen.dictionary.fragments.WordOfTheDayFragment;
import com.norvofen.dictionary.util.BlockFormatter;
import com.norvofen.dictionarybuilder.DictionaryEntry;
import com.norvofen.dictionarybuilder.HPIndex;

import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

/**
 * Posts the word of the day once a day, from an alarm that is armed again after a restart.
 */
public class DictionaryDailyNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = "DailyNotification";
    private static final int NOTIFICATION_ID = 2;

    /**
     * Request code 0 and the same target intent let the FLAG_NO_CREATE lookup find the
     * PendingIntent that was armed with flags 0.
     */
    private static PendingIntent alarmIntent(Context context, int flags) {
        return PendingIntent.getBroadcast(context, 0,
                new Intent(context, DictionaryDailyNotificationReceiver.class), flags);
    }

    /**
     * Arms the daily alarm for 8:00 unless it is armed already; alarms do not survive a restart.
     */
    public static void checkDeviceRestart(Context context) {
        // A null result means no such PendingIntent exists, so the alarm is not armed yet.
        if (alarmIntent(context, PendingIntent.FLAG_NO_CREATE) == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 8);
            calendar.set(Calendar.MINUTE, 0);
            // At 9:30 today's 8:00 has already passed, so the alarm starts tomorrow; at 7:00 it
            // starts today. Seconds and milliseconds keep their current values.
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent(context, 0));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other intent, including the alarm's own broadcast, goes to the notification branch.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            checkDeviceRestart(context);
        } else if (PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(WordOfTheDayFragment.WORD_NOTIFICATION_ENABLED, true)) {
            try {
                showWordOfTheDay(context);
            } catch (IOException e) {
                // If the dictionary cannot be loaded, the error is logged and no notification is
                // posted for that day.
                Log.e(TAG, "No dictionary for the word of the day", e);
            }
        }
    }

    /**
     * Picks the row the way WordOfTheDayFragment does on a new day.
     */
    private void showWordOfTheDay(Context context) throws IOException {
        DictionaryLoader.getInstance().loadAll();
        HPIndex index = DictionaryLoader.getInstance().getDictionary("EN-NE").getIndex();
        // The same seed always gives the same Random sequence, so the first nextInt picks the same
        // row each time on the same day.
        Random random = new Random(WordOfTheDayFragment.daySeed(Calendar.getInstance()));
        // nextInt(size) ranges from 0 to size - 1, and an index with no rows makes it throw.
        DictionaryEntry entry = index.getRows().get(random.nextInt(index.getRows().size()));

        // setAutoCancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.word_of_the_day_notification, entry.getKeySide().keyword))
                .setContentText(new BlockFormatter(context, false).toPlainText(entry.getMeaningSide()))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(NOTIFICATION_ID, builder.build());
    }
}
