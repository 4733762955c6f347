/*
 * Gathers unrelated helpers: dp-to-pixel conversion, MD5 hex digests, a lazily loaded default
 * font, an interstitial timer kept in HamroPreferenceManager, PNG saving and null-tolerant
 * splitting. The scale factor and default typeface are cached in static fields on first use and
 * reused afterward. Both interstitial helpers use the preference key "Intertatial_" plus the
 * placement name.
 */
package com.norvofen.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class Utility {

    public static class Pair<K, V> {
        private K first;
        private V second;

        public Pair(K key, V value) {
            this.first = key;
            this.second = value;
        }

        public V getSecond() {
            return second;
        }

        public K getFirst() {
            return first;
        }
    }

    public static String muktaFontPath = "fonts/Mukta-Regular.ttf";

    public static String robotoRegularPath = "fonts/Roboto-Regular.ttf";

    public static String robotoBoldPath = "fonts/Roboto-Bold.ttf";

    private static Map<String, Typeface> typefaceCache = new HashMap<>(10);

    private static Typeface defaultTypeface = null;

    private static Typeface fallbackTypeface = null;

    public static String defaultFontPath = robotoRegularPath;

    /**
     * -1 means not yet computed. dpToPx fills it on the first call and reuses it for the rest of
     * the process.
     */
    public static float dpiScale = -1;

    public static int dpToPx(Context context, int dps) {
        if (dpiScale == -1) {
            // The scale is horizontal dpi divided by the 160 dpi baseline. For example, xdpi 320
            // gives 2, so 10 dp becomes 20 px after rounding.
            dpiScale = context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
        }
        return Math.round(dps * dpiScale);
    }

    public static String md5(String s) {
        // This stays empty if MD5 is unavailable, and the method then returns it as is.
        String messageDigest = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            //Update input string in message digest
            digest.update(s.getBytes());
            //Converts message digest value in base 16 (hex)
            byte[] bytes = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF turns a signed byte into 0 to 255; for example, -1 becomes 255
                // and prints as "ff". The 16 digest bytes give 32 lowercase hex digits.
                hexString.append(String.format("%02x", 0xFF & bytes[i]));
            }

            messageDigest = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return messageDigest;
    }


    public static void applyFont(Context context, Paint paint) {

        // The Mukta font is loaded once and shared with applyFontToView through defaultTypeface.
        if (defaultTypeface == null) {
            defaultTypeface = Typeface.createFromAsset(context.getAssets(), muktaFontPath);
        }

        paint.setTypeface(defaultTypeface);
    }

    public static void applyFontToView(Context context, View view) {
        if (defaultTypeface == null) {
            defaultTypeface = Typeface.createFromAsset(context.getAssets(), muktaFontPath);
        }
        ((TextView) view).setTypeface(defaultTypeface);
    }

    public static void resetInterstitialTimer(Context context, String placementName) {
        // Stores the current time, so shouldShowInterstitial returns true only after
        // delayInSeconds more have passed.
        saveInterstitialTime(context, placementName, 0);
    }

    private static void saveInterstitialTime(Context context, String placementName, long delayInSeconds) {
        HamroPreferenceManager prefManager = new HamroPreferenceManager(context);
        long validTime = System.currentTimeMillis() + 1000 * delayInSeconds;
        prefManager.putLong("Intertatial_" + placementName, validTime);
    }

    public static boolean isGingerbreadOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean shouldShowInterstitial(Context context, String placementName, int delayInSeconds) {
        HamroPreferenceManager prefManager = new HamroPreferenceManager(context);
        long validTime = prefManager.getLong("Intertatial_" + placementName);
        // 0 means nothing is stored yet, so this call stores now plus four times the delay and
        // returns false. With a 30 s delay it stores now + 120 s, and later calls return true once
        // more than 30 s have passed beyond that, after 150 s in all.
        if (validTime == 0) {
            //increase initial delay time by 5 times.
            saveInterstitialTime(context, placementName, 4 * delayInSeconds);
        } else if (System.currentTimeMillis() - validTime > delayInSeconds * 1000) {
            return true;
        }

        return false;
    }


    public static boolean saveBitmapAsPng(Bitmap finalBitmap, FileOutputStream fos) {

        try {

            ensureHamroFolder();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            // The whole PNG is built in memory before anything is written. PNG is lossless, so the
            // quality value 100 has no effect.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);


            try {
                fos.write(bos.toByteArray());
            } finally {
                // The caller's stream is closed here whether or not the write succeeds. Any
                // exception is printed and reported by returning false.
                if (fos != null) {
                    fos.close();
                }
            }
            return true;

        } catch (Exception e1) {
            e1.printStackTrace();
            return false;
        }
    }

    public static String[] split(String data, String dlm) {
        // dlm is a regular expression, as String.split treats it. Null data gives an empty array.
        if (data != null) return data.split(dlm);
        return new String[]{};
    }


    private static void ensureHamroFolder() {
        File mediaFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "norvofen");
        boolean folderExists = mediaFolder.exists();
        // When the folder is first created, a .nomedia file is added so media scanners skip it. An
        // existing folder is left as it is.
        if (!folderExists) {
            mediaFolder.mkdir();
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "norvofen" + File.separator + ".nomedia");
            try {
                file.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

}
