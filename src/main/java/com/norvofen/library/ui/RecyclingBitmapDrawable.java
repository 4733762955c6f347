/*
 * Counts how many views show this bitmap drawable and recycles the bitmap once nothing displays or
 * caches it. setDisplayed adjusts the count under the object's lock. It then calls
 * recycleIfUnused, which checks the counts and the bitmap's state.
 */
package com.norvofen.library.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

/**
 * A BitmapDrawable that keeps track of whether it is being displayed or cached.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {
    static final String LOG_TAG = "CountingBitmapDrawable";
    private int cacheRefCount = 0;
    private int displayRefCount = 0;

    private boolean hasBeenDisplayed;

    private synchronized void recycleIfUnused() {
        // Recycling needs all four conditions: no cache references, no display references, at
        // least one earlier display, and a bitmap that exists and is not yet recycled. For
        // example, shown twice and then hidden once leaves a count of 1, so the bitmap is recycled
        // only on the second hide.
        if (cacheRefCount <= 0 && displayRefCount <= 0 && hasBeenDisplayed
                && hasValidBitmap()) {
            Log.v(LOG_TAG, "No longer being used or cached so recycling. "
                    + toString());
            getBitmap().recycle();
        }
    }

    private synchronized boolean hasValidBitmap() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }

    // Called to notify us of a change in display state
    public void setDisplayed(boolean isDisplayed) {
        synchronized (this) {
            if (isDisplayed) {
                displayRefCount++;
                hasBeenDisplayed = true;
            } else {
                displayRefCount--;
            }
        }
        recycleIfUnused();
    }
}
