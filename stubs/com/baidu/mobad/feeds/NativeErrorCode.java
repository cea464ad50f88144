/*
 * Stand-in for the Baidu ad SDK, an ad service that is not rebuilt here:  why a native request failed.
 */
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
