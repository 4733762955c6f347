package com.norvofen.library.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.norvofen.library.HamroApplicationBase;
import com.norvofen.library.R;
import com.squareup.pollexor.Thumbor;
import com.squareup.pollexor.ThumborUrlBuilder;

public class ImageURLGenerator {

    private static final String TAG = "ImageURLGenerator";

    private static volatile Context appContext;

    private static String thumborKey;

    private static String thumborServer;

    private static String hpThumborServer;

    private static Thumbor thumbor;

    private static Thumbor hpThumbor;

    private static boolean useWebp;

    private static boolean initialized = false;

    /**
     * Settings for the image server and the GIF image server, read on every call; null means the
     * servers named in the resources.
     */
    public static String thumborServerUrl;

    public static String hpThumborServerUrl;

    /**
     * Only '?' and whitespace are escaped; every other character passes through. \s also matches
     * tabs and newlines. Example: "a b?c" becomes "a%20b%3Fc".
     */
    private static String encodeUrl(String url) {

        //replace ? with %3F
        if (url.contains("?")) {
            url = url.replaceAll("\\?", "%3F");
        }

        //replace space with %20
        if (url.contains(" ")) {
            url = url.replaceAll("\\s", "%20");
        }

        return url;
    }

    /**
     * returns Url based on width and height in dp
     *
     * @param rawUrl - raw url of pic from server
     * @param width  - width in dp
     * @param height - height in dp
     * @return
     */
    public static String getUrl(String rawUrl, int width, int height) {
        ensureInitialized();
        return getDpUrl(rawUrl, width, height, false);
    }

    public static String buildUrl(String rawUrl, int width, int height, int quality, boolean isGif) {

        ensureInitialized();

        // Returns the raw URL unchanged if setup has not completed.
        if (!initialized) {
            return rawUrl;
        }


        if (TextUtils.isEmpty(rawUrl)) {
            return rawUrl;
        }

        //server side image resize
        rawUrl = encodeUrl(rawUrl);

        // GIFs go through the second server; both servers share the same key.
        ThumborUrlBuilder builder = isGif ? server(hpThumborServerUrl, hpThumbor).buildImage(rawUrl)
                : server(thumborServerUrl, thumbor).buildImage(rawUrl);
        // Resizes only when at least one side is non-zero; a 0 on one side is passed on to resize
        // as is.
        if (width != 0 || height != 0) {
            builder = builder.resize(width, height)
                    .fitIn();
        }

        // WebP is used on API 14 and up; older devices get JPEG plus the quality(50) filter.
        if (useWebp) {
            builder.filter(ThumborUrlBuilder.format(ThumborUrlBuilder.ImageFormat.WEBP));
        } else {
            builder.filter(ThumborUrlBuilder.format(ThumborUrlBuilder.ImageFormat.JPEG),
                    ThumborUrlBuilder.quality(50));
        }

        // A quality of 0 or less adds no quality filter. getPixelUrl always passes 0.
        if (quality > 0) {
            builder.filter(ThumborUrlBuilder.quality(quality));
        }

        return builder.toUrl();

    }

    private static Thumbor server(String setting, Thumbor fromResources) {
        return setting == null ? fromResources : Thumbor.create(setting, thumborKey);
    }

    /**
     * returns Url based on width and height in dp
     *
     * @param rawUrl - raw url of pic from server
     * @param width  - width in dp
     * @param height - height in dp
     * @return
     */
    public static String getDpUrl(String rawUrl, int width, int height, boolean isGif) {
        ensureInitialized();
        // Converts dp to pixels. Example: 100 dp at a scale of 2.0 becomes 200 px.
        width = Utility.dpToPx(appContext, width);
        height = Utility.dpToPx(appContext, height);
        return getPixelUrl(rawUrl, width, height, isGif);
    }

    /**
     * call this to intialize image generator
     */
    private static void ensureInitialized() {
        // Initializes lazily from the application instance on first use. The lock keeps two
        // threads from both running initialize.
        if (appContext == null) {
            synchronized (ImageURLGenerator.class) {
                if (appContext == null) {
                    initialize(HamroApplicationBase.getInstance());
                }
            }
        }
    }

    /**
     * initialize image url generator
     */
    private static void initialize(Context context) {
        thumborKey = context.getResources().getString(R.string.thumblor);
        thumborServer = context.getResources().getString(R.string.thumblorServer);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            useWebp = true;
        } else {
            useWebp = false;
        }
        hpThumborServer = context.getResources().getString(R.string.hp_thumblorServer);
        initialized = true;
        hpThumbor = Thumbor.create(hpThumborServer, thumborKey);
        thumbor = Thumbor.create(thumborServer, thumborKey);
        // Set last: other threads skip the lock once it is set, so everything else must be ready.
        appContext = context;
    }

    public static String getPixelUrl(String rawUrl, int width, int height, boolean isGif) {
        ensureInitialized();
        return buildUrl(rawUrl, width, height, 0, isGif);
    }
}
