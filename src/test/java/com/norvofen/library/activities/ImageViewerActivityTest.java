/*
 * Starts ImageViewerActivity the way a caller does, by setting its static mediaCollection and
 * passing a position extra, with images fetched over HTTP from the server StandInServerRule runs.
 * askForBackground taps the second menu item and confirms, which shows a progress dialog over the
 * image download; setAsBackground then runs the looper until that dialog closes. One test checks
 * paging, sharing and both download outcomes. The others hold the download task in tasks through
 * ShadowPausedAsyncTask, so cancelling, recreation and restoring from saved state can be tried
 * while it waits.
 */
package com.norvofen.library.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvofen.StandInServerRule;
import com.norvofen.library.R;
import com.norvofen.library.media.MediaCollection;
import com.norvofen.library.media.model.MediaItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image viewer as a caller starts it: a collection and a position. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {
    @Rule
    public final StandInServerRule server = new StandInServerRule();
    /**
     * Reassigned after recreation, so the helpers act on the live activity.
     */
    private ImageViewerActivity viewer;
    /**
     * AsyncTask work handed to the overridden executor waits here until a test runs it.
     */
    private final List<Runnable> tasks = new ArrayList<>();

    private MediaItem item(String title, String image) {
        MediaItem item = new MediaItem();
        item.setTitle(title);
        item.setDescription("Photo of " + title);
        // Image paths are under the rule's server base URL at media/; in the test below only the
        // Mountain download succeeds.
        item.setWebImagePath(server.server.baseUrl() + "media/" + image);
        // The content URI ends the text the share sends.
        item.setContentURI("http://app.example/" + title);
        return item;
    }

    /** Taps "Set as Background" and answers Yes: the download starts under a progress dialog. */
    private void askForBackground() {
        Menu menu = new RoboMenu(viewer);
        // Item 1 is the Set as Background entry.
        viewer.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.getItem(1)).click();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    /** Asks for it and runs the download until the viewer reacts. */
    private void setAsBackground() throws InterruptedException {
        askForBackground();
        // Runs the looper until the latest dialog, the progress dialog, has closed.
        StandInServerRule.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void showsTheItemSharesItAndSetsItAsWallpaper() throws Exception {
        ImageViewerActivity.mediaCollection = new MediaCollection("Nepal",
                Arrays.asList(item("Lake", "lake.png"), item("Mountain", "mountain.png")));
        // Position 1 opens Mountain; the title is the collection's name.
        viewer = Robolectric.buildActivity(ImageViewerActivity.class, new Intent().putExtra("position", 1)).setup().get();
        assertEquals("Nepal", viewer.getTitle());
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        // FragmentPagerAdapter tags each page fragment as android:switcher:pager id:position, so
        // this finds page 1.
        ViewGroup page = (ViewGroup) viewer.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView();
        // Child 1 of the page holds the title and child 0 the image.
        assertEquals("Mountain", ((TextView) page.getChildAt(1)).getText().toString());
        ImageView image = (ImageView) page.getChildAt(0);
        StandInServerRule.idleUntil(() -> image.getDrawable() != null); // Picasso batches its results on a timer
        // The image must come from the downloaded file, 16 pixels wide.
        assertEquals(16, image.getDrawable().getIntrinsicWidth());

        shadowOf(viewer).clickMenuItem(R.id.share);
        // The started activity is a chooser; the share intent itself rides in its EXTRA_INTENT.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Mountain - Photo of Mountain http://app.example/Mountain", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri screenshot = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream points at a non-empty screenshot file.
        assertTrue(new File(screenshot.getPath()).length() > 0);

        setAsBackground();
        Intent wallpaper = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, wallpaper.getAction());
        // The downloaded file must match mountain.png under stubs/data/images in length.
        assertEquals(new File("stubs/data/images/mountain.png").length(), new File(wallpaper.getData().getPath()).length());

        // Back on Lake, the download fails: a toast is shown and no activity is started.
        pager.setCurrentItem(0);
        setAsBackground();
        assertEquals("Couldn't download image..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    /** Shows one picture and asks for it as wallpaper, with the download task held in tasks. */
    private ActivityController<ImageViewerActivity> askWithTheDownloadHeld() {
        // AsyncTask work is queued in tasks rather than run, so the download waits until a test
        // runs it.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ImageViewerActivity.mediaCollection = new MediaCollection("Nepal", Arrays.asList(item("Mountain", "mountain.png")));
        // No position extra, with a single picture in the collection.
        ActivityController<ImageViewerActivity> controller = Robolectric.buildActivity(ImageViewerActivity.class).setup();
        viewer = controller.get();
        askForBackground();
        return controller;
    }

    @Test
    public void cancellingTheDownloadTellsTheViewerOnce() {
        askWithTheDownloadHeld();
        // The progress dialog is cancelled before the download has run.
        ShadowDialog.getLatestDialog().cancel();
        tasks.get(0).run(); // its progress and its end wait on the main thread behind the cancel
        ShadowLooper.idleMainLooper();
        assertEquals("Couldn't download image..", ShadowToast.getTextOfLatestToast());
        // Exactly one toast: the cancel and the download's end must not both report.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void theDownloadGoesOnWhenTheScreenTurnsOrComesBack() {
        ActivityController<ImageViewerActivity> controller = askWithTheDownloadHeld();
        Dialog before = ShadowDialog.getLatestDialog();
        // After recreation a new progress dialog shows, while tasks still holds one download, so
        // recreation does not start another.
        viewer = controller.recreate().get();
        Dialog after = ShadowDialog.getLatestDialog();
        assertNotSame(before, after);
        assertTrue(after.isShowing());
        assertEquals(1, tasks.size());

        // After the process was killed, the screen comes back from its saved state alone.
        Bundle saved = new Bundle();
        // Saves the state and builds a brand-new activity from it alone.
        controller.saveInstanceState(saved);
        viewer = Robolectric.buildActivity(ImageViewerActivity.class).setup(saved).get();
        // The restored screen queues a second download; running it must end in the wallpaper
        // chooser.
        tasks.get(1).run();
        ShadowLooper.idleMainLooper();
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) shadowOf(viewer).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
