/*
 * Hosts one fragment, chosen by the "fragment" intent extra, under an action bar with an up arrow
 * and an ad view. Other screens start it through showFragment, which copies a main pack's id, name
 * and update date into the intent. onCreate reads those extras back, builds the fragment through
 * getFragment and adds it to content_frame only when savedInstanceState is null. onActivityResult
 * repeats that add for results that are not cancelled, using the fragmentName kept from onCreate.
 * shareIt sends an ACTION_SEND chooser whose type depends on whether getUriToShare yields a URI.
 */
package com.norvofen.game;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.norvofen.game.entity.MainPack;
import com.norvofen.library.activities.TTSAwareActivity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GenericActivity extends TTSAwareActivity {

    private static final String TAG = GenericActivity.class.getSimpleName();
    /**
     * Set from the "fragment" extra in onCreate and read again in onActivityResult, so a result
     * rebuilds the same kind of fragment.
     */
    String fragmentName;
    private Fragment fragment;

    /**
     * Draws the view onto a white ARGB_8888 bitmap that is shorter by the height of any R.id.ad
     * child, so content in the bottom adHeight pixels falls outside it. For a 1080x1920 view with
     * a 150 px ad, the bitmap is 1080x1770; without an ad view, adHeight stays 0 and the whole
     * view is captured.
     */
    private Bitmap getBitmapOfView(final View view) {
        View adView = view.findViewById(R.id.ad);
        int adHeight = 0;
        if (adView != null) {
            adHeight = adView.getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight() - adHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Opaque white fill comes first, so areas the view leaves transparent come out white in
        // the image.
        canvas.drawARGB(255, 255, 255, 255);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Copies the caller's id, name and update date from the intent into a new bundle. Only the
     * name "subPackFragment" yields a fragment; any other name, including null, returns null.
     */
    private Fragment getFragment(String fragment) {
        Bundle bundle = new Bundle();
        bundle.putString(MainPack.KEY_ID, getIntent().getStringExtra(MainPack.KEY_ID));
        bundle.putString(MainPack.KEY_NAME, getIntent().getStringExtra(MainPack.KEY_NAME));
        bundle.putString(MainPack.KEY_UPDATE_DATE, getIntent().getStringExtra(MainPack.KEY_UPDATE_DATE));
        if ("subPackFragment".equals(fragment)) {
            SubPackFragment subPackFragment = new SubPackFragment();
            subPackFragment.setArguments(bundle);
            return subPackFragment;
        }

        return null;
    }

    private Uri getUriToShare() {
        FileOutputStream fileOutputStream = null;
        Bitmap bitmap = null;
        Uri uri = null;
        try {
            View rootView = findViewById(android.R.id.content);
            bitmap = getBitmapOfView(rootView);
            String saveFileName = "Hamro-Patro.png";
            fileOutputStream = this.getApplicationContext().openFileOutput(saveFileName, Context.MODE_WORLD_READABLE);
            Log.w("BaseActivities", "Path of Saved File");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
        return uri;
    }

    private void setActionBarTitleTextColor() {
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if (titleId > 0) {
            TextView title = (TextView) findViewById(titleId);
            if (title != null){
                int white = getResources().getColor(R.color.white);
                title.setTextColor(white);
            }
        }
    }

    /**
     * Without an image URI the share falls back to plain text. The text always ends with "
     * #NorvoFen".
     */
    private void shareIt() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        String message = "";

        Uri uri = getUriToShare();
        if (uri != null) {
            sendIntent.setType("image/*");
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            sendIntent.setType("text/plain");
        }

        sendIntent.putExtra(Intent.EXTRA_TEXT, message + "   #NorvoFen");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "?????? ??????????????? ??????");
        startActivity(Intent.createChooser(sendIntent, "Share using"));
    }

    /**
     * The bundle must be non-null and carry the main pack keys, which are copied one by one into
     * the intent that onCreate and getFragment later read.
     */
    public static void showFragment(Context context, String fragmentName, Bundle bundle) {
        Intent intent = new Intent(context, GenericActivity.class);
        intent.putExtra("fragment", fragmentName);
        intent.putExtra(MainPack.KEY_ID, bundle.getString(MainPack.KEY_ID));
        intent.putExtra(MainPack.KEY_NAME, bundle.getString(MainPack.KEY_NAME));
        intent.putExtra(MainPack.KEY_UPDATE_DATE, bundle.getString(MainPack.KEY_UPDATE_DATE));
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Any result except RESULT_CANCELED adds a newly built fragment for fragmentName to
        // content_frame.
        if (resultCode != RESULT_CANCELED) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, getFragment(fragmentName)).commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentName = getIntent().getStringExtra("fragment");
        setContentView(R.layout.fragment_content_frame);

        ActionBar actionBar = getSupportActionBar();
        // Shows the up arrow; its clicks arrive as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the existing fragment, so skipping this
        // avoids adding a second copy.
        if (findViewById(R.id.content_frame) != null && savedInstanceState == null) {
            fragment = getFragment(fragmentName);
            // Replaces the bundle built in getFragment with all the intent extras, which
            // showFragment fills with the same three pack keys plus the fragment name.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
        }

        loadAds((AdView) findViewById(R.id.ad));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isActionSuccessful = true;
        switch (item.getItemId()) {
            // The up arrow behaves like the back button; other items go to the superclass, and its
            // result is returned.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                isActionSuccessful = super.onOptionsItemSelected(item);
        }
        return isActionSuccessful;
    }

}
