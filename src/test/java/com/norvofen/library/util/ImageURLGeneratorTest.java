/*
 * These tests check that ImageURLGenerator builds a resize URL whose first path segment is an
 * HMAC-SHA1 signature of the rest. They also check that Utility.md5 writes each byte as two hex
 * digits.
 */
package com.norvofen.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.norvofen.library.HamroApplicationBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
@Config(application = HamroApplicationBase.class, qualifiers = "mdpi")
public class ImageURLGeneratorTest {

    @Test
    public void buildsSignedResizeUrlOnTheImageServer() throws Exception {
        // A height of 0 shows up as "100x0" in the path. The space is percent-encoded as %20 and
        // the "?" as %3F, while the "=" stays as it is.
        String url = ImageURLGenerator.getUrl("https://media.example/dictionary/a b.jpg?v=1", 100, 0);

        String prefix = "http://images.example/";
        assertTrue(url, url.startsWith(prefix));
        String signed = url.substring(prefix.length());
        // The signature runs up to the first '/'. URL-safe Base64 keeps '/' out of the signature,
        // so this split is unambiguous.
        String signature = signed.substring(0, signed.indexOf('/'));
        String path = signed.substring(signature.length() + 1);
        assertEquals("fit-in/100x0/filters:format(webp)/https://media.example/dictionary/a%20b.jpg%3Fv=1", path);

        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("thumbor-signing-key".getBytes("UTF-8"), "HmacSHA1"));
        // NO_WRAP leaves no line break, which would otherwise end up inside the URL.
        String expected = Base64.encodeToString(mac.doFinal(path.getBytes("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP);
        assertEquals(expected, signature);
    }

    @Test
    public void md5KeepsTheLeadingZeroOfEachByte() {
        // Thirty-two characters means two per byte, so a byte below 0x10 must keep its leading
        // zero or the string comes out shorter.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Utility.md5(""));
    }
}
