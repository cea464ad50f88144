package com.lannoto.natives;

/**百度下载app确认提示
    */
public enum LannoToNative$BaiDuDownloadAppConfirmPolicy {
	/**
	 * LannoToNative maps these by identity to codes 1 to 4, so reordering them keeps the codes.
	 */
	DOWNLOAD_APP_CONFIRM_ONLY_MOBILE,
	DOWNLOAD_APP_CONFIRM_ALWAYS,
	DOWNLOAD_APP_CONFIRM_NEVER,
	DOWNLOAD_APP_CONFIRM_CUSTOM_BY_APP;
}
