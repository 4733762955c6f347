/*
 * Hosts one fragment inside the content frame, picked by the "fragment" intent extra with "main"
 * as the default, and inherits banner, interstitial and analytics handling from AdAwareActivity.
 * onCreate adds the fragment once, on a fresh start only. onActivityResult adds another fragment
 * built from the same name unless the result was cancelled. The home button pops the fragment back
 * stack before it finishes the activity. A sharing path renders the screen into a bitmap and opens
 * a chooser with a send intent.
 */
package com.norvofen.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.norvofen.library.activities.AdAwareActivity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WordGameActivity extends AdAwareActivity {
    /**
     * Set only on a fresh start in onCreate; when the activity is restored from saved state it
     * stays unset.
     */
    private Fragment fragment;
    /**
     * Read from the intent in onCreate and reused by onActivityResult to build another fragment.
     */
    String fragmentName;

    /**
     * The bitmap is the root's width by the root's height minus the ad view's height, where an ad
     * view has id ad. For example, a 1080x1920 root with a 150-pixel ad gives 1080x1770. The view
     * draws from its top, so the clipped strip is at the bottom.
     */
    private Bitmap getBitmapOfView(View root) {
        View adView = root.findViewById(R.id.ad);
        int addingExtra = 0;
        if (adView != null) {
            addingExtra = adView.getHeight();
        }

        Bitmap returnedBitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight() - addingExtra,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // Painting opaque white first gives any transparent part of the view a white background in
        // the image.
        canvas.drawARGB(255, 255, 255, 255);
        root.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Only "main" is known; every other name, null included, yields null.
     */
    private Fragment getFragment(String name) {
        if ("main".equals(name)) {
            return new MainPackFragment();
        }
        return null;
    }

    /**
     * Each exit from the try returns null, so shareIt always takes its text-only branch.
     */
    private Uri getUriToShare() {

        Bitmap image = null;
        FileOutputStream out = null;
        try {

            View v1 = findViewById(android.R.id.content);

            image = getBitmapOfView(v1);

            // The screenshot is never written to the file, so no image is shared.
            out = getApplicationContext().openFileOutput("Acme-App.png",
                    Context.MODE_WORLD_READABLE);

            Log.w("BaseActivities", "Path of Saved File");

            return null;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path: it recycles the bitmap and closes the stream, and a failure to
            // close is ignored.
            try {
                if (image != null) {
                    image.recycle();
                }
                if (out != null) {
                    out.close();
                }

            } catch (IOException e) {

            }
        }

    }

    private void shareIt() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        Uri uri = getUriToShare();
        if (uri != null) {
            intent.setType("image/*");
            intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
        } else {
            intent.setType("text/plain");
        }

        intent.putExtra(Intent.EXTRA_TEXT, "" + "   #AcmeApp");

        intent.putExtra(Intent.EXTRA_SUBJECT, "?????????????????? ????????????????????????????????????????????? ??????????????????");

        startActivity(Intent.createChooser(intent, "Share using"));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result except RESULT_CANCELED adds a new fragment on top of those already in the
        // frame, since this is add and not replace.
        if (resultCode != RESULT_CANCELED) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame,
                            getFragment(fragmentName)).commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to "main".
        fragmentName  = getIntent().getStringExtra( "fragment"); 
        if(fragmentName==null)
        {
        	fragmentName="main";
        }
        setContentView(R.layout.fragment_content_frame);
        getSupportActionBar().setDisplayHomeAsUpEnabled(
                true);

        // Only a layout that contains content_frame gets a fragment.
        if (findViewById(R.id.content_frame) != null) {

            // On recreation the fragment manager restores the earlier fragment, so adding one
            // again would duplicate it.
            if (savedInstanceState == null) {
                fragment = getFragment(fragmentName);

                // Every intent extra, including "fragment", is passed on as the fragment's
                // arguments.
                fragment.setArguments(getIntent().getExtras());

                getSupportFragmentManager().beginTransaction()
                        .add(R.id.content_frame, fragment)
                        .commit();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                // While the back stack has entries, home goes back one fragment; otherwise it
                // closes the activity. Returning true marks the item as handled.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;

    }

}
