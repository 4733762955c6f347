/*
 * Shows the items of the static mediaCollection as swipeable pages, each an ImagePage fragment
 * that MyAdapter builds from one item's web image path and title. The action bar offers sharing,
 * which draws the content view into a PNG in the app's files and sends it with the item's text
 * through a chooser. It also offers setting a wallpaper, which after a confirm dialog adds a
 * DownloadTaskFragment that reports back through onDownloadComplete. That callback reads the
 * file's mime type and opens an attach-data chooser. mediaCollection must be set before this
 * activity is created, because onCreate reads it directly.
 */
package com.norvofen.library.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.norvofen.library.R;
import com.norvofen.library.media.MediaCollection;
import com.norvofen.library.media.model.MediaItem;
import com.norvofen.library.util.Utility;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ImageViewerActivity extends
        AdAwareActivity implements DownloadTaskFragment.TaskCallbacks {
    /**
     * Lets a later confirm find a download fragment that is already added, so a second one is not
     * added.
     */
    private static final String TAG_DOWNLOADTASK_FRAGMENT = "task_fragment";
    /**
     * Static and read by onCreate, showWallpaperDialog and, through the adapter, shareImage, so it
     * must be non-null before onCreate runs.
     */
    public static MediaCollection mediaCollection;
    protected    ViewPager        pager;
    protected    MyAdapter        adapter;
    private DownloadTaskFragment downloadFragment;

    /**
     * Take a screenshot of a layout, without its ad view
     *
     * @param layout The layout to capture
     * @return A bitmap of the captured layout
     */
    private Bitmap captureView(View layout) {
        // The bitmap is made shorter by the ad view's height, so whatever the layout draws in that
        // bottom strip falls outside it. For example, a 1920 pixel layout with a 150 pixel ad
        // gives a 1770 pixel bitmap. With no ad view found, the full height is used.
        View adView = layout.findViewById(R.id.ad);
        int adViewHeight = adView != null ? adView.getHeight() : 0;

        Bitmap bitmap =
                Bitmap.createBitmap(layout.getWidth(), layout.getHeight() - adViewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills the bitmap with opaque white first, so transparent parts of the layout come out
        // white in the PNG.
        canvas.drawARGB(0xFF, 0xFF, 0xFF, 0xFF);
        layout.draw(canvas);
        return bitmap;
    }

    public static String getMimeType(Context pContext, Uri pUri) throws IOException {

        //Get mime type by using BitmapFactory.Options
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream reads only the image header and fills
        // outMimeType without allocating pixels, so the answer is taken from options, not from the
        // return value.
        options.inJustDecodeBounds = true;

        InputStream inputStream = pContext.getContentResolver().openInputStream(pUri);
        BitmapFactory.decodeStream(inputStream, null, options);
        inputStream.close();
        // outMimeType stays null when the stream cannot be decoded as an image.
        return options.outMimeType;
    }

    private void showWallpaperDialog() {
        // The URL is read once, when the dialog opens, so a swipe before pressing Yes does not
        // change which image is downloaded.
        int currentIndex = pager.getCurrentItem();
        final String imageUrl = ImageViewerActivity.mediaCollection
                .getItems()
                .get(currentIndex)
                .getWebImagePath();

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Yes button clicked
                        // Create or show Downloading view and set on downloading
                        FragmentManager fm = getSupportFragmentManager();
                        // If a fragment with this tag is already present, no new one is added, and
                        // the URL chosen now is not passed to it.
                        downloadFragment = (DownloadTaskFragment) fm.findFragmentByTag(TAG_DOWNLOADTASK_FRAGMENT);
                        // If the Fragment is non-null, then it is currently being
                        // retained across a configuration change.
                        if (downloadFragment == null) {
                            downloadFragment = new DownloadTaskFragment();
                            // The URL is set before the commit, so the fragment has it before the
                            // transaction runs.
                            downloadFragment.setImageUrl(imageUrl);
                            fm.beginTransaction().add(downloadFragment, TAG_DOWNLOADTASK_FRAGMENT).commit();
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        // No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Use this image as wallpaper?")
                .setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    private void shareImage() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.setType("text/plain");
        int index = pager.getCurrentItem();
        // The pager's index maps straight onto adapter.items, because the pages are built from
        // that list in the same order.
        MediaItem item = adapter.items.get(index);
        String shareText = item.getTitle() + " - " + item.getDescription();
        // Caps the text at 100 characters plus "...". For example, a 130 character title and
        // description becomes its first 100 characters plus the dots, 103 in all. The content URI
        // is appended afterwards, so it is never cut.
        if (shareText.length() > 100) {
            shareText = shareText.substring(0, 100) + "...";
        }
        Uri screenshotUri = saveScreenshot();
        if (screenshotUri != null) {
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        }
        share.putExtra(Intent.EXTRA_TEXT,
                shareText + " " + item.getContentURI()
        );
        // The subject keeps the full title and description without truncation.
        share.putExtra(Intent.EXTRA_SUBJECT, item.getTitle() + " - "
                + item.getDescription());
        startActivity(Intent.createChooser(share, "Share using"));
        sendEvent("ImageViewer", "Images", "share", item.getTitle(), 1L);

    }

    /**
     * Take screenshot of the current view, and save it to the app's files
     */
    private Uri saveScreenshot() {
        // Captures from the root that holds the layout set by setContentView.
        View view = findViewById(android.R.id.content);
        Bitmap bitmap = null;
        Uri uri = null;
        FileOutputStream os = null;
        try {
            bitmap = captureView(view);
            // The fixed name means each share overwrites the previous screenshot. The file is
            // opened world-readable so the app given its file URI can read it.
            os = getApplicationContext().openFileOutput("Shared-Screenshot.png", Context.MODE_WORLD_READABLE);
            boolean saved = Utility.saveBitmapAsPng(bitmap, os);
            Log.w("BaseActivities", "Path of Saved File");
            // The uri stays null if saving fails or the file cannot be opened, and shareImage then
            // shares text only.
            if (saved) {
                uri = Uri.fromFile(getApplicationContext().getFileStreamPath("Shared-Screenshot.png"));
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Only the PNG on disk is needed afterwards, so the bitmap's pixels are released here
            // on every path.
            if (bitmap != null)
                bitmap.recycle();
            try {
                if (os != null)
                    os.close();
            } catch (IOException e) {
            }
        }
        return uri;
    }

    @Override
    public void onDownloadComplete(File fullpath) {
        // A null file means the download failed: the user gets a toast and no chooser opens.
        if (fullpath == null) {
            Toast.makeText(getApplicationContext(), "Couldn't download image..", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri data = Uri.fromFile(fullpath);
            // Reads the mime type from the file header. An IOException here is caught below, so
            // nothing is shown beyond a printed stack trace.
            String mimeType = ImageViewerActivity.getMimeType(getApplicationContext(), data);
            intent.setDataAndType(data,
                    mimeType);
            intent.putExtra("mimeType", mimeType);
            startActivity(Intent.createChooser(intent,
                    "Set Desktop Background"));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Every fragment held by the support manager receives the result, whatever the request
        // code.
        for (Fragment fragment : fragmentManager.getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Adapter for handling the number of images we have
     */
    public static class MyAdapter extends FragmentPagerAdapter {
        /**
         * The same list object passed in from mediaCollection.getItems(). It is package-visible so
         * the activity can read it when sharing.
         */
        List<MediaItem> items;

        public MyAdapter(FragmentManager fm, List<MediaItem> itemsObj) {
            super(fm);
            items = itemsObj;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it holds no fragment for the position yet.
            // Values go into arguments so the system can rebuild the page from its bundle.
            MediaItem item = items.get(position);
            Bundle args = new Bundle();
            args.putString("image", item.getWebImagePath());
            args.putString("title", item.getTitle());
            Fragment page = new ImagePage();
            page.setArguments(args);
            return page;
        }

        @Override
        public int getCount() {
            return items.size();
        }
    }

    /**
     * One page: the item's image, fitted to the screen, with its title at the bottom
     */
    public static class ImagePage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout page = new FrameLayout(getActivity());
            ImageView image = new ImageView(getActivity());
            page.addView(image);
            // Picasso loads asynchronously and fills the ImageView when the image arrives, so the
            // page returns before the picture is shown.
            Picasso.with(getActivity()).load(getArguments().getString("image")).into(image);
            TextView title = new TextView(getActivity());
            title.setText(getArguments().getString("title"));
            title.setTextColor(Color.WHITE);
            // Added second, with full width, wrapped height and bottom gravity, so the title lies
            // over the bottom edge of the image.
            page.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            return page;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features and the theme have to be set before super.onCreate and setContentView.
        // The overlay feature lets pages draw beneath the action bar.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setTheme(R.style.CustomActionBarTheme);
        super.onCreate(savedInstanceState);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        getSupportActionBar().setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        getSupportActionBar().setSplitBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        getSupportActionBar().setIcon(android.R.color.transparent);
        // Blanked here, then replaced by the collection's title once the collection is read.
        setTitle("");
        setContentView(R.layout.image_view_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        adapter = new MyAdapter(getSupportFragmentManager(), mediaCollection.getItems());
        pager = (ViewPager) findViewById(R.id.pager);
        // Gets information from intent
        int position = getIntent().getIntExtra("position", 0);
        setTitle(mediaCollection.getTitle());

        pager.setAdapter(adapter);
        // Called after setAdapter, because a pager without an adapter has no page to select. The
        // position comes from the intent's "position" extra, defaulting to 0.
        pager.setCurrentItem(position);
        AdView adView = (AdView) findViewById(R.id.ad);
        loadAds(adView);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.share_menu, menu);
        // Adds a second item in code beside those inflated from share_menu, shown in the bar when
        // there is room.
        MenuItemCompat
                .setShowAsAction(
                        menu.add("Set as Background")
                                .setOnMenuItemClickListener(
                                        new MenuItem.OnMenuItemClickListener() {

                                            @Override
                                            public boolean onMenuItemClick(MenuItem menuItem) {
                                                showWallpaperDialog();
                                                // Returning false lets the click go on to normal
                                                // dispatch. This item has no id of its own, so it
                                                // reaches super.onOptionsItemSelected there.
                                                return false;
                                            }
                                        }).setIcon(
                                R.drawable.ic_gallery),
                        MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Up closes this activity instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            // This is called when the Home (Up) button is pressed
            // in the Action Bar.
            finish();
        } else if (item.getItemId() == R.id.share) {
            shareImage();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;

    }
}
