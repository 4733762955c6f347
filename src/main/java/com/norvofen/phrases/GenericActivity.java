/*
 * Hosts one of two fragment screens, a phrase list or a favorites list, chosen by the "fragment"
 * intent extra and given the category id, name and update date from the intent. Callers start it
 * through showFragment, which copies those three strings from a bundle into the launching intent;
 * onCreate later reads them back when it builds the fragment. It installs an optional toolbar as
 * the action bar, adds the fragment only on a fresh start and hands the ad view to the inherited
 * loadAds. The screen-capture share path works like the one in EnglishPhraseActivity, and the home
 * button behaves like the back key.
 */
package com.norvofen.phrases;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.norvofen.library.activities.TTSAwareActivity;
import com.norvofen.phrases.entity.Category;
import com.norvofen.phrases.fragment.FavoriteListFragment;
import com.norvofen.phrases.fragment.PhraseFragment;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GenericActivity extends TTSAwareActivity {

    /**
     * Read in onCreate and reused by onActivityResult to build a fragment of the same kind.
     */
    String fragmentName;
    private Fragment fragment;


    /**
     * Height is the root height minus the ad view's height, for example 1280 - 100 = 1180 pixels;
     * whatever the view draws beyond that falls outside the bitmap.
     */
    private Bitmap getBitmapOfView(View rootView) {
        View adView = rootView.findViewById(R.id.ad);
        int adHeight = 0;
        if (adView != null) {
            adHeight = adView.getHeight();
        }

        int navHeight = 0;
        Bitmap returnedBitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight() - (adHeight + navHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);


        // Filled with opaque white because a new ARGB_8888 bitmap starts transparent.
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
                // Released once done, since the bitmap is neither returned nor stored.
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
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        Uri imageURI = getUriToShare();
        // Without a URI, the intent falls back to a text/plain share of the body and subject.
        if (imageURI != null) {
            sharingIntent.setType("image/*");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageURI);
        } else {
            sharingIntent.setType("text/plain");
        }
        shareBody += "   #NorvoFen";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "?????? ??????????????? ??????");
        startActivity(Intent.createChooser(sharingIntent, "Share using"));
    }

    /**
     * The bundle must be non-null and should hold the category id, name and update date as
     * strings; any missing key is stored as a null extra, which getFragment later copies into the
     * fragment's arguments.
     */
    public static void showFragment(Context context, String fragment, Bundle bundle) {
        Intent intent = new Intent(context, GenericActivity.class);
        intent.putExtra("fragment", fragment);
        intent.putExtra(Category.KEY_ID, bundle.getString(Category.KEY_ID));
        intent.putExtra(Category.KEY_NAME, bundle.getString(Category.KEY_NAME));
        intent.putExtra(Category.KEY_UPDATE_DATE, bundle.getString(Category.KEY_UPDATE_DATE));
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-cancel result adds another fragment of the stored kind on top of the current
        // one, because add keeps whatever the frame already holds.
        if (resultCode != Activity.RESULT_CANCELED) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().add(R.id.content_frame, getFragment(fragmentName)).commit();
        }
    }


    private Fragment getFragment(String fragmentName) {
        Fragment fragment = null;
        // Built from the intent's extras, so a fragment created here carries the same category
        // values the caller passed to showFragment.
        Bundle bundle = new Bundle();
        bundle.putString(Category.KEY_ID, getIntent().getStringExtra(Category.KEY_ID));
        bundle.putString(Category.KEY_NAME, getIntent().getStringExtra(Category.KEY_NAME));
        bundle.putString(Category.KEY_UPDATE_DATE, getIntent().getStringExtra(Category.KEY_UPDATE_DATE));

        // Only "phraseFragment" and "showFav" map to fragments; any other name returns null.
        if ("phraseFragment".equals(fragmentName)) {
            fragment = new PhraseFragment();
            fragment.setArguments(bundle);
        } else if ("showFav".equals(fragmentName)) {
            fragment = new FavoriteListFragment();
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentName = getIntent().getStringExtra("fragment");
        Log.d("fragmentName", fragmentName);
        setContentView(R.layout.fragment_content_frame);
        // The toolbar replaces the action bar only when the layout contains R.id.toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();


        actionBar.setDisplayHomeAsUpEnabled(true);
        // After a restore the fragment manager brings the fragment back, so none is added.
        if (findViewById(R.id.content_frame) != null && savedInstanceState == null) {
            fragment = getFragment(fragmentName);
            // This replaces the arguments getFragment just set with the full intent extras; when
            // the activity is launched through showFragment, those extras hold the same three
            // category strings plus the fragment name.
            fragment.setArguments(getIntent().getExtras());
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().add(R.id.content_frame, fragment).commit();
        }

        loadAds((AdView) findViewById(R.id.ad));
    }

    /**
     * Looks up the platform's action bar title view by name and colours it white; getIdentifier
     * returns 0 for an unknown name, hence the positive check, and a missing view is skipped.
     */
    private void setActionBarTitleTextColor() {
        Resources res = Resources.getSystem();
        int titleId = res.getIdentifier(
                "action_bar_title",
                "id",
                "android");
        if (titleId > 0) {
            TextView titleTextView = (TextView) findViewById(titleId);
            if (titleTextView != null) {
                titleTextView.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Delegates to onBackPressed, which pops the fragment back stack when it has
                // entries and otherwise finishes the activity.
                onBackPressed();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }
}
