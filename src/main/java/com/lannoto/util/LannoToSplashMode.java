package com.lannoto.util;

/**
 * The display mode a host may give LannoToSplash.loadAd; no mode is defined yet.
 */
public enum LannoToSplashMode {
}
