/*
 * Stand-in for the GDT (com.qq.e) ad SDK, an ad service that is not rebuilt here:  the size of a banner.
 */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
