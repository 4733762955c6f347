/*
 * Base activity that manages banner and interstitial ads and sends analytics events for its
 * subclasses. A subclass passes an AdMob banner to loadAds, or also a container to the
 * two-argument loadAds to try a Facebook banner first. If the Facebook banner fails, onError hides
 * its container and shows and loads the AdMob banner instead. loadInterstitialAds prepares an
 * interstitial for an ad group, and displayInterstitial shows it only when Utility allows it for
 * that group. The group's timer is reset both on show and on close. Lifecycle overrides pause,
 * resume and destroy the banners, and onStart fetches the tracker that sendEvent uses.
 */
package com.norvofen.library.activities;

import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvofen.library.HamroApplicationBase;
import com.norvofen.library.util.Utility;

public class AdAwareActivity extends AppCompatActivity implements AdListener {

  /**
   * Passed to Utility.shouldShowInterstitial for every group; Utility decides its unit.
   */
  private static final int AD_SEPERATION_TIME = 300;

  private com.google.android.gms.ads.AdView mAdView = null;
  /**
   * Set by loadInterstitialAds; when true, closing an interstitial requests a new one.
   */
  private boolean mReLoadAdOnClose = false;

  AdView mFbAdView;
  RelativeLayout mFbadViewContainer;

  private InterstitialAd mInterstitialAds;

  Tracker myTracker;
  /**
   * Key for Utility's interstitial timing; null until loadInterstitialAds runs.
   */
  private String mAdGroup;

  /**
   * The cast needs the application class to be HamroApplicationBase or a subclass; any other class
   * throws ClassCastException.
   */
  private Tracker getTracker() {
    return ((HamroApplicationBase) getApplication())
        .getTracker(HamroApplicationBase.TrackerName.APP_TRACKER);
  }

  private com.google.android.gms.ads.AdListener mAdListner = new com.google.android.gms.ads.AdListener() {
    @Override
    public void onAdFailedToLoad(int errCode) {

    }

    @Override
    public void onAdLoaded() {

    }

    // Restarts the group's timer so the next interstitial waits a full separation, then loads a
    // fresh keyword-targeted ad if reloading was requested. Exceptions are printed, not thrown.
    @Override
    public void onAdClosed() {
      try {
        Utility.resetInterstitialTimer(
            AdAwareActivity.this, mAdGroup);
        if (mReLoadAdOnClose) {
          if (mInterstitialAds != null) {
            AdRequest adRequest =
                new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("62B5DE5710F08AD8A00FC432645D7837")
                    .addTestDevice("119F9CD277D297BE872C01175ABEC49F")
                    .addTestDevice("6296673DC4C49913BFEBB94C2CD09622")
                    .addKeyword("games").addKeyword("news").addKeyword("viber").addKeyword("facebook")
                    .addKeyword("youtube").addKeyword("calling cards").addKeyword("nepal")
                    .addKeyword("money transfer").addKeyword("board games")
                    .build();
            mInterstitialAds.loadAd(adRequest);
          }
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
    }


  };

  /**
   * Does nothing before loadInterstitialAds or while the ad is still loading. Resetting the timer
   * right after show starts the separation window at display time.
   */
  public void displayInterstitial() {
    try {
      if (mInterstitialAds != null && mInterstitialAds.isLoaded()) {
        if (Utility.shouldShowInterstitial(this, mAdGroup, AD_SEPERATION_TIME)) {
          mInterstitialAds.show();
          Utility.resetInterstitialTimer(this, mAdGroup);
        }

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void hideAd() {
    if (mAdView != null) {
      mAdView.setVisibility(View.GONE);
    }
  }

  protected void hideFbAd() {
    if (mFbadViewContainer != null) {
      mFbadViewContainer.setVisibility(View.GONE);
    }
  }


  /**
   * Keeps the banner for the lifecycle overrides and returns true only when a request was sent.
   * Before Gingerbread the banner is hidden and false is returned. A null banner or an exception
   * also gives false.
   */
  protected boolean loadAds(com.google.android.gms.ads.AdView baseAdView) {
    try {

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

        mAdView = baseAdView;
        if (mAdView != null) {

          AdRequest adRequest =
              new AdRequest.Builder()
                  .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                  .addTestDevice("119F9CD277D297BE872C01175ABEC49F")
                  .addTestDevice("62B5DE5710F08AD8A00FC432645D7837")
                  .addTestDevice("AA749391458A910D252E6AD605C642A8")
                  .addTestDevice("6296673DC4C49913BFEBB94C2CD09622").build();
          mAdView.loadAd(adRequest);
          return true;
        }
      } else {
        if (baseAdView != null) {
          baseAdView.setVisibility(View.GONE);
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Keeps the AdMob banner hidden as a fallback, then puts a Facebook banner into the container
   * with this activity as its listener. Every path returns false. A null container throws inside
   * the try, and the exception is swallowed, leaving no Facebook banner.
   */
  protected boolean loadAds(com.google.android.gms.ads.AdView baseAdView,
      RelativeLayout fbadViewContainer) {
    try {
      if (baseAdView != null) {
        mAdView = baseAdView;
        hideAd();
      }
      mFbadViewContainer = fbadViewContainer;
      mFbAdView =
          new AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_320_50);
      fbadViewContainer.addView(mFbAdView);
      mFbAdView.loadAd();
      mFbAdView.setAdListener(this);

    } catch (Exception e) {
    }
    return false;
  }

  /**
   * The flag and group are stored before the try, so the close handler sees them even when no ad
   * is created. An interstitial is created only on Gingerbread or later and only when the group's
   * timer allows it. Each such call replaces the earlier interstitial.
   */
  protected void loadInterstitialAds(String adGroupName, String adUnitId, boolean reloadOnClose) {

    mReLoadAdOnClose = reloadOnClose;
    mAdGroup = adGroupName;
    try {
      if (Utility.isGingerbreadOrLater()) {
        if (Utility.shouldShowInterstitial(this, mAdGroup, AD_SEPERATION_TIME)) {
          mInterstitialAds = new InterstitialAd(this);
          mInterstitialAds.setAdUnitId(adUnitId);

          AdRequest adRequest =
              new AdRequest.Builder()
                  .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                  .addTestDevice("62B5DE5710F08AD8A00FC432645D7837")
                  .addTestDevice("119F9CD277D297BE872C01175ABEC49F")
                  .addTestDevice("6296673DC4C49913BFEBB94C2CD09622").addKeyword("games")
                  .addKeyword("news").addKeyword("viber").addKeyword("facebook").addKeyword("youtube")
                  .addKeyword("calling cards").addKeyword("nepal").addKeyword("money transfer")
                  .addKeyword("board games").build();
          mInterstitialAds.loadAd(adRequest);
          mInterstitialAds.setAdListener(mAdListner);
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Clearing the fields after destroy makes later hide, show and display calls no-ops.
   */
  @Override
  public void onDestroy() {

    if (mAdView != null) {
      mAdView.destroy();
      mAdView = null;
    }

    if (mFbAdView != null) {
      mFbAdView.destroy();
      mFbAdView = null;
    }

    if (mInterstitialAds != null) {
      mInterstitialAds = null;

    }

    super.onDestroy();
  }

  @Override
  public void onPause() {
    // Pauses before super and resumes after it, so the banner runs only while the activity is
    // active.
    if (mAdView != null) {
      mAdView.pause();
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // This method notifies the SDK that the Activity has resumed
    if (mAdView != null) {
      mAdView.resume();

    }
  }

  @Override
  public void onStart() {
    super.onStart();

    // Fetched on every start; sendEvent also fetches it when called before onStart.
    myTracker = getTracker();

  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * The screen name is set on the shared tracker, so later hits from any caller carry it until
   * another call changes it.
   */
  public void sendEvent(String screenName, String category, String action, String label,
      long value) {
    if (myTracker == null) {
      myTracker = getTracker();
    }
    myTracker.setScreenName(screenName);
    myTracker.send(new HitBuilders.EventBuilder().setCategory(category)
        .setAction(action).setLabel(label).setValue(value).build());

  }

  protected void showAd() {
    if (mAdView != null) {
      mAdView.setVisibility(View.VISIBLE);
    }
  }

  protected void showFbAd() {
    if (mFbadViewContainer != null) {
      mFbadViewContainer.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Falls back to AdMob. If no AdMob banner was given, mAdView is null, showAd does nothing, and
   * loadAds returns false.
   */
  @Override
  public void onError(Ad arg0, AdError arg1) {
    Log.w("Ads", "Ad failed to load: " + arg1.getErrorMessage());
    hideFbAd();
    showAd();
    loadAds(mAdView);

  }

  /**
   * Only logs, so the container keeps whatever visibility it already had.
   */
  @Override
  public void onAdLoaded(Ad arg0) {

    Log.w("Ads", "Ad loaded. Click show to present!");

  }

  @Override
  public void onAdClicked(Ad arg0) {
  }

  @Override
  public void onLoggingImpression(Ad arg0) {
  }
}
