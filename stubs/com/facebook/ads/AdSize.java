// Stand-in for Facebook Audience Network's AdSize (the real SDK is not used here).
package com.facebook.ads;

public enum AdSize {
    BANNER_320_50
}
