/*
 * Handles push messages through the GCM client library. registerDevice gets a registration id and
 * forwards it to DataFetchService when it differs from the id saved in SyncManager, and
 * onRegistered forwards newly issued ids. onMessage routes incoming messages three ways: a control
 * field goes to handleControlMessage, the title New Update Available. goes to
 * handleUpdateNotification, and anything else becomes a status-bar notification. Plain
 * notifications and control messages are both checked against the last value stored, so a repeat
 * is dropped.
 */
package com.norvofen.dictionary;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.norvofen.dictionary.activities.MainActivity;
import com.norvofen.dictionary.notification.DataFetchService;
import com.norvofen.dictionary.notification.InAppNotificationHandler;
import com.norvofen.library.sync.SyncManager;

import java.net.URLDecoder;
import java.util.GregorianCalendar;

public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "H_GCMIntentService";

	// Sender ID from Google API Console
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	private static final String LAST_CONTROL_NOTIFICATION = "LAST_CONTROL_NOTIFICATION";
	public static final String SAVED_REGISTRATION_ID = "SAVED_REGISTRATION_ID";

	private static final int SDK_VERSION = Build.VERSION.SDK_INT;

	public GCMIntentService() {
		super(SENDER_ID);
	}

	/**
	 * An empty id means no registration yet; the new id arrives later through onRegistered rather
	 * than being returned here. Any exception, such as one from checkDevice or checkManifest, is
	 * logged and swallowed.
	 */
	public static void registerDevice(Context context) {
        try {
            GCMRegistrar.checkDevice(context);
            GCMRegistrar.checkManifest(context);

            final String regId = GCMRegistrar.getRegistrationId(context);
            if (regId.equals("")) {
                Log.w(TAG, "Sending  registeration:" + SENDER_ID);

                GCMRegistrar.register(context, SENDER_ID);
            } else {
                // Device is already registered on GCM
                registerIfNew(context, regId);
                Log.w(TAG, "Already registered:" + regId);
            }
        } catch (Exception e) {
		    Log.i(TAG, "Couldn't register");
        }
	}

	public static String getSavedRegistrationId() {
		return SyncManager.getInstance().getFromPreference(SAVED_REGISTRATION_ID);
	}

	/**
	 * Returns 0 when the package cannot be found, which makes any positive version in
	 * handleUpdateNotification look newer.
	 */
	public static int getAppVersionCode(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
			.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getAppName() {
		return "dictionary";
	}

	/**
	 * Hands the id, the app version code and the fixed app name to DataFetchService under the
	 * extras data=register, regId, version and appname; the sending itself happens there.
	 */
	public static void sendRegistrationToServer(Context context, String regId) {
		Intent intent = new Intent(context, DataFetchService.class);
		intent.putExtra("data", "register");
		intent.putExtra("regId", regId);
		intent.putExtra("version", getAppVersionCode(context));
		intent.putExtra("appname", getAppName());
		context.startService(intent);
	}

	public static void saveRegistrationId(String regId) {
		SyncManager.getInstance().saveToPreference(SAVED_REGISTRATION_ID, regId);
	}

	/**
	 * A saved id that is null or different counts as not registered, so registerIfNew sends the id
	 * again.
	 */
	public static boolean isAlreadyRegistered(Context context, String regId) {
		String savedRegId = getSavedRegistrationId();
		return regId.equals(savedRegId);
	}

    private static void registerIfNew(Context context, String regId) {
        if(!isAlreadyRegistered(context, regId)){
            sendRegistrationToServer(context, regId);
        }else{
            Log.i(TAG, "Device Already Registered:"+regId);
        }
    }

	/**
	 * Returns 0 for null or non-numeric input; "67" gives 67 and "abc" gives 0.
	 */
	private int parseIntSafe(String intStr) {
		int result =0;
		try{
			if(intStr!=null)
				result =  Integer.parseInt(intStr);
		} catch (Exception e) {
		}
		return result;
	}

	private boolean isQuietHours() {

		GregorianCalendar calendar = new GregorianCalendar();
		int hour = calendar.get(GregorianCalendar.HOUR_OF_DAY);

		Log.i(TAG, " hour ="+ hour);

		// Quiet hours run from 21:00 through 05:59: hour 20 (up to 20:59) is not quiet, hour 21
		// is, and hour 6 is not.
		return (hour < 6 || hour > 20);

	}

	/**
	 * Falls back to the undecoded input when decoding fails, for example on a malformed percent
	 * escape.
	 */
	private String decodeUrl(String param) {
		String result = param;
		try {
			result = URLDecoder.decode(param, "utf-8");
		} catch (Exception e) {
		}
		return result;
	}

	private boolean isApiLevelAtLeast14() {
		return  SDK_VERSION>= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		Log.i(TAG, "On Message - ");
		String title 	= intent.getExtras().getString("title");
		String msg 	 	= intent.getExtras().getString("info");
		String hpintent = intent.getExtras().getString("intent");
		boolean playSound = !"no".equalsIgnoreCase(intent.getExtras().getString("sound"));
		String control  = intent.getExtras().getString("control");

		// A control value of two or more characters skips notifications entirely; a one-character
		// value is ignored, and the message is handled as a normal notification.
		if(control!=null && control.length()>1){
			handleControlMessage(control);
			return;
		}
		SharedPreferences sp =PreferenceManager.getDefaultSharedPreferences(context);


		// On API 14 and above, non-empty URL-encoded encodeTitle and encodeInfo fields replace the
		// plain title and info.
		if(isApiLevelAtLeast14()){
			String encodeTitle = intent.getExtras().getString("encodeTitle");
			String encodeMessage = intent.getExtras().getString("encodeInfo");
			if(encodeTitle!=null && !"".equals(encodeTitle))
				title = decodeUrl(encodeTitle);
			if(encodeMessage!=null && !"".equals(encodeMessage))
				msg = decodeUrl(encodeMessage);
		}

		String currentNotification = title;
		String lastNotification = sp.getString("LAST_NOTIFICATION", "");
		// Compares by title only: a message whose title matches the last one stored is dropped
		// even if its text differs.
		if(!currentNotification.equals(lastNotification)) {

			// commit() writes at once, so the new title is stored before the notification is
			// built.
			sp.edit().putString("LAST_NOTIFICATION", currentNotification).commit();

			// Update messages return true whether or not a notice is shown, so they never fall
			// through to an ordinary notification.
			if(!handleUpdateNotification(context, title, msg)){
				showNotification(context, title, msg, hpintent, playSound);
			}
		}
	}

	public void showNotification(Context context, String title, String msg, String hpintent, boolean playSound){
		try{
			Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
			.setSmallIcon(R.drawable.ic_launcher)
			.setContentTitle(title)
			.setAutoCancel(true)
			.setContentText(msg);

			// Sound plays only when requested and outside quiet hours; otherwise the notification
			// is silent.
			if(playSound && !isQuietHours())
				mBuilder.setSound(sound);

			Intent intent = new Intent(context, MainActivity.class);

			// A non-empty intent field replaces the default MainActivity launch with a VIEW of
			// that URI, while the back stack still leads through MainActivity's parents.
			if(hpintent!=null && !"".equals(hpintent)){
				Uri uri  = Uri.parse(hpintent);
				intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			}
			
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
	        stackBuilder.addParentStack(MainActivity.class);
	        stackBuilder.addNextIntent(intent);
	        PendingIntent pendingIntent =
	                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
	        mBuilder.setContentIntent(pendingIntent);

			NotificationManager myNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id 1 means each new notification replaces the previous one instead of
			// stacking.
			myNM.notify(1, mBuilder.build());
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	public void handleControlMessage(String control) {
		try{
			// The raw, still-encoded control string is stored as the last one before parsing, so a
			// repeat is skipped and a malformed one is not retried.
			String lastControl = SyncManager.getInstance().getFromPreference(LAST_CONTROL_NOTIFICATION);

			if(!control.equals(lastControl)) {
				SyncManager.getInstance().saveToPreference(LAST_CONTROL_NOTIFICATION, control);

				control =decodeUrl(control);
				// Expected form is command@@date; without @@ the data[1] access throws and the
				// empty catch drops the message. Only the notification command acts, passing the
				// date part to InAppNotificationHandler.
				String[] data = control.split("@@");
				String command = data[0];
				String commandDate = data[1];

				if ("notification".equals(command)) {
					// save the notification
					new InAppNotificationHandler().saveNotification(getApplicationContext(), commandDate);
				}
			}
		} catch(Exception e){}
	}

	public boolean handleUpdateNotification(Context context, String title, String msg) {
		if (title != null && title.equals("New Update Available.")) {
			// The message body carries the newest version code; "67" against an installed 66 shows
			// a notice linking to this package's store page, while an unparsable body gives 0 and
			// shows nothing.
			int version = parseIntSafe(msg);
			if(getAppVersionCode(context)<version){
				showNotification(context, title, "Download new version of Nepali Dictionary.","market://details?id=com.norvofen.dictionary",true );
			}
			return true;
		} else{
			return false;
		}
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// send regid to server
		sendRegistrationToServer(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.w(TAG, "Device UnRegisterd: " + registrationId);
	}

}
