/*
 * Hosts a single fragment inside a content frame, choosing it from the "fragment" intent extra,
 * which defaults to "main" and maps to a category list fragment. It extends an ad-aware base
 * activity and hands the layout's ad view to the inherited loadAds after the fragment is set up. A
 * screen-capture path renders the content view to a bitmap for an ACTION_SEND chooser, and the
 * share falls back to plain text when no image URI comes back. The home button pops the fragment
 * back stack and finishes the activity once the stack is empty.
 */
package com.norvofen.phrases;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.norvofen.library.activities.AdAwareActivity;
import com.norvofen.phrases.fragment.CategoryFragment;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class EnglishPhraseActivity extends AdAwareActivity {

    /**
     * Set once in onCreate and read again in onActivityResult to rebuild the same kind of
     * fragment.
     */
    String fragmentName;
    private Fragment fragment;


    /**
     * Renders the view into a new bitmap whose height leaves out the ad view's height: with a
     * 1920-pixel root and a 150-pixel ad, the bitmap is 1770 pixels tall, and anything the view
     * draws below that is clipped off.
     */
    private Bitmap getBitmapOfView(View rootView) {
        View adView = rootView.findViewById(R.id.ad);
        int adHeight = 0;
        if (adView != null) {
            adHeight = adView.getHeight();
        }

        // Kept at zero, so only the ad height is subtracted.
        int navHeight = 0;
        Bitmap returnedBitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight() - (adHeight + navHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);


        // A new ARGB_8888 bitmap starts fully transparent, so it is filled with opaque white first
        // and transparent areas of the view show as white in the image.
        canvas.drawARGB(0xFF, 0xFF, 0xFF, 0xFF);

        rootView.draw(canvas);
        return returnedBitmap;
    }

    // Captures the screen and opens the share file; nothing is written to it, so no URI is returned.
    private Uri getUriToShare() {
        Uri uri = null;
        Bitmap bitmap = null;
        FileOutputStream fileOutputStream = null;
        try {
            bitmap = getBitmapOfView(findViewById(android.R.id.content));
            fileOutputStream = getApplicationContext().openFileOutput("Hamro-Patro.png", Context.MODE_WORLD_READABLE);
            Log.w("BaseActivities", "Path of Saved File");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                // Freed here because the bitmap is not kept past this method.
                bitmap.recycle();
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return uri;
    }

    private void shareIt() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        String shareBody = "";
        // Asks for the launched share activity to be cleared from this task when the task is
        // reset.
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        Uri imageURI = getUriToShare();
        // With no URI, only the text body and subject are shared, typed as text/plain.
        if (imageURI != null) {
            sharingIntent.setType("image/*");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageURI);
        } else {
            sharingIntent.setType("text/plain");
        }
        shareBody += "   #NorvoFen";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "?????????????????? ????????????????????????????????????????????? ??????????????????");
        startActivity(Intent.createChooser(sharingIntent, "Share using"));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result except cancel, including RESULT_OK or a custom code, adds a fresh fragment
        // for the stored name on top of whatever the frame already holds, since add does not
        // remove the current fragment.
        if (resultCode != Activity.RESULT_CANCELED) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().add(R.id.content_frame, getFragment(fragmentName)).commit();
        }
    }


    private Fragment getFragment(String fragmentName) {
        Fragment fragment = null;
        // Only "main" is recognised; any other name yields null.
        if ("main".equals(fragmentName)) {
            fragment = new CategoryFragment();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentName = getIntent().getStringExtra("fragment");
        if (fragmentName == null) {
            fragmentName = "main";
        }
        setContentView(R.layout.fragment_content_frame);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        // After a restore the fragment manager brings the fragment back, so none is added.
        if (findViewById(R.id.content_frame) != null && savedInstanceState == null) {
            fragment = getFragment(fragmentName);
            // The fragment receives the launching intent's whole extras bundle as its arguments.
            fragment.setArguments(getIntent().getExtras());
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().add(R.id.content_frame, fragment).commit();
        }

        loadAds((AdView) findViewById(R.id.ad));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Transactions in this class never call addToBackStack, so unless other code
                // pushes entries, the home button finishes the activity.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }
}
