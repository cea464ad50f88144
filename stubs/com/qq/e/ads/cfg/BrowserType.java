/*
 * Stand-in for the GDT (com.qq.e) ad SDK, an ad service that is not rebuilt here:  where a clicked ad opens.
 */
package com.qq.e.ads.cfg;

public enum BrowserType {
    Default
}
