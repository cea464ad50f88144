/*
 * Stand-in for the GDT (com.qq.e) ad SDK, an ad service that is not rebuilt here:  whether a download asks first.
 */
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default
}
