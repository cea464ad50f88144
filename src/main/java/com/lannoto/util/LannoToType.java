package com.lannoto.util;

/**
 * The kind of ad a config center serves.
 */
public enum LannoToType {
	Banner
}
