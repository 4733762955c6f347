/*
 * Multidex application that publishes itself through a static getInstance, set in onCreate. It
 * creates Google Analytics trackers on demand and caches one per TrackerName.
 */
package com.norvofen.library;

import android.support.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class HamroApplicationBase extends MultiDexApplication {

  HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();
  private static HamroApplicationBase mInstance;

  /**
   * Returns null until onCreate has run.
   */
  public static synchronized HamroApplicationBase getInstance() {
    return mInstance;
  }

  /**
   * The first request for a name builds a Tracker from the analytics XML config and caches it;
   * later calls return that same instance. Each name gets its own Tracker, though every branch
   * uses the same config. The method is synchronized, so two threads cannot both create one for
   * the same name.
   */
  public synchronized Tracker getTracker(TrackerName trackerId) {
    if (!trackers.containsKey(trackerId)) {

      GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
      Tracker t;
      if (trackerId == TrackerName.APP_TRACKER) {
        t = analytics.newTracker(R.xml.analytics);
      } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
        t = analytics.newTracker(R.xml.analytics);
      } else {
        t = analytics.newTracker(R.xml.analytics);
      }
      trackers.put(trackerId, t);
    }
    return trackers.get(trackerId);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    mInstance = this;
  }

  public enum TrackerName {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
  }
}
