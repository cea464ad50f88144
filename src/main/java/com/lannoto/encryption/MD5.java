package com.lannoto.encryption;

import com.lannoto.util.LannoToUtilTool;

/**
 * MD5 digests as hex strings.
 */
public class MD5 {
	public static String MD5Encode(String text) {
		return LannoToUtilTool.getMd5(text);
	}
}
