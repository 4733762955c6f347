/*
 * Gives fragments analytics and per-fragment storage: each saved key is prefixed with the
 * subclass's tracking name before it reaches the PersistanceManager singleton. onStart fetches the
 * application's tracker, records a screen view and keeps the tracker for sendEvent. The share
 * helpers build a plain-text send intent, log a share event and open a chooser.
 */
package com.norvofen.library.fragment;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvofen.library.HamroApplicationBase;
import com.norvofen.library.util.PersistanceManager;

public abstract class BaseFragment extends AdAwareFragment {
    protected Tracker myTracker;

    public abstract String getFragmentTrackingName();

    /**
     * Namespaces keys, so a tracking name of "Home" and the key "count" give "Home.count", which
     * keeps fragments with different names apart.
     */
    private String getKey(String key) {
        return getFragmentTrackingName() + "." + key;
    }

    private Tracker getTracker() {
        return ((HamroApplicationBase) getActivity().getApplication()).getTracker(HamroApplicationBase.TrackerName.APP_TRACKER);
    }

    /**
     * Requires the host activity to be an AppCompatActivity, or the cast throws.
     */
    protected ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    public String getSavedStringValue(String key) {
        key = getKey(key);
        return PersistanceManager.getInstance().getString(key);
    }

    public String getSavedStringValue(String key, String defaultValue) {
        key = getKey(key);
        return PersistanceManager.getInstance().getStringOrDefault(key, defaultValue);
    }

    public int getSavedValueInt(String key) {
        key = getKey(key);
        return PersistanceManager.getInstance().getInt(key);
    }

    public int getSavedValueInt(String key, int defaultValue) {
        key = getKey(key);
        return PersistanceManager.getInstance().getIntOrDefault(key, defaultValue);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The tracker is fetched again on each start, so sendEvent depends on onStart having run
        // at least once; before that the field is null.
        myTracker = getTracker();
        myTracker.setScreenName(getFragmentTrackingName());
        myTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    public void saveValue(String key, int value) {
        key = getKey(key);
        PersistanceManager.getInstance().putInt(key, value);
    }

    public void saveValue(String key, String value) {
        key = getKey(key);
        PersistanceManager.getInstance().putString(key, value);
    }

    /**
     * Sets the screen name again before each event so the hit carries this fragment's name.
     */
    public void sendEvent(String category, String action, String label, long value) {
        myTracker.setScreenName(getFragmentTrackingName());
        myTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());

    }

    protected void sharePhrase(String title, String meaning,
                            String examples) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.setType("text/plain");
        // The body is the title, meaning and examples on separate lines followed by a sign-off
        // line; the title also becomes the subject and the event label.
        String data = title + "\n" + meaning + "\n" + examples;
        share.putExtra(Intent.EXTRA_TEXT, data + "\n\n-via Sample Word Book http://app.example/share");
        share.putExtra(Intent.EXTRA_SUBJECT, "Phrase: " + title);
        sendEvent("Share", "Words", title, 1);
        startActivity(Intent.createChooser(share, "Share using"));
    }

    protected void shareWord(String word, String meaning,
                          String examples) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.setType("text/plain");
        // Unlike sharePhrase, the body leaves out the word itself, which appears only in the
        // subject and the event label.
        String data = meaning + "\n" + examples;
        share.putExtra(Intent.EXTRA_TEXT, data + "\n\n-via Sample Word Book http://app.example/share");
        share.putExtra(Intent.EXTRA_SUBJECT, "Word: " + word);
        sendEvent("Share", "Words", word, 1);
        startActivity(Intent.createChooser(share, "Share using"));
    }

}
