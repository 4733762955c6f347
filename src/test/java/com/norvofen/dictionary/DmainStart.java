package com.norvofen.dictionary;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norvofen.dictionary.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the dictionary app as a user does: the launcher from the manifest, run until it opens the
 * next activity.
 */
public final class DmainStart {

    /** Builds and starts the launcher activity that the app's manifest names. */
    @SuppressWarnings("unchecked")
    public static Activity startLauncher(String app) throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
        return Robolectric.buildActivity(
                (Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
    }

    /**
     * Returns the launcher activity once it has started the next one (still to be read with
     * getNextStartedActivity).
     */
    public static Activity runLauncher() throws Exception {
        Activity launcher = startLauncher("com.norvofen.dictionary");
        idleUntilStarted(launcher);
        return launcher;
    }

    /** Runs the main looper, with background work going on, until activity starts another. */
    public static void idleUntilStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 2000 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static MainActivity startMainActivity() throws Exception {
        Intent next = shadowOf(runLauncher()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
