/*
 * Ties one banner ad view to the fragment lifecycle: loadAds stores the view and sends a request,
 * and the pause, resume and destroy callbacks forward to whichever view is stored.
 */
package com.norvofen.library.fragment;

import android.support.v4.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdAwareFragment extends Fragment {
    private AdView mAdView = null;

    /**
     * Stores the given view even when it is null, so a later null stops the lifecycle forwarding;
     * returns true only when a request was sent, and false on null or on any exception.
     */
    protected boolean loadAds(AdView mAdView) {
        try {
            this.mAdView = mAdView;
            if (this.mAdView != null) {
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("119F9CD277D297BE872C01175ABEC49F")
                        .addTestDevice("62B5DE5710F08AD8A00FC432645D7837")
                        .addTestDevice("6296673DC4C49913BFEBB94C2CD09622")
                        .build();
                this.mAdView.loadAd(adRequest);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Make sure to resume the adView.
        if (mAdView != null) {
            mAdView.resume();
        }
    }
}
