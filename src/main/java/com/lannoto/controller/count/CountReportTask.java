package com.lannoto.controller.count;

import android.content.Context;

import com.lannoto.controller.LannoToNetWorkHelper;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToRequestDomain;
import com.lannoto.util.LannoToUtil;

/**
 * Sends one count report to the server. Types: 0 failure or empty round, 1 issued, 2 show
 * chance, 3 show, 4 click (reward for video), 6 new round, 7 video click. Without a type the
 * count's own tp is sent; without a key, the count's win for a show or click, else all its
 * ration keys.
 */
public class CountReportTask implements Runnable {
	private final LannoToCount count;
	private final Integer type;
	private final String key;

	/** The reporting core is not needed to send the report. */
	public CountReportTask(Object core, LannoToCount count, Context context) {
		this(core, count, context, null, null);
	}

	public CountReportTask(Object core, LannoToCount count, Context context, int type) {
		this(core, count, context, type, null);
	}

	public CountReportTask(Object core, LannoToCount count, Context context, int type, String key) {
		this(core, count, context, Integer.valueOf(type), key);
	}

	private CountReportTask(Object core, LannoToCount count, Context context, Integer type, String key) {
		this.count = count;
		this.type = type;
		this.key = key;
	}

	@Override
	public void run() {
		int tp = type == null ? count.getTp() : type;
		// The banner's win key, for its show and click reports, arrives URL-encoded already.
		String keys = key != null ? enc(key) : (tp == 3 || tp == 4) && !count.getWin().isEmpty() ? count.getWin()
				: enc(String.join(",", count.getNidAndType().keySet()));
		String url = LannoToRequestDomain.getServerUrl() + "/count?tp=" + tp
				+ "&key=" + keys + "&at=" + count.getAt() + "&sid=" + enc(count.getSid())
				+ "&rid=" + enc(count.getRid()) + "&req=" + enc(count.getReq()) + "&scid=" + count.getScid()
				+ "&tracks=" + enc(count.getTracks()) + "&lat=" + enc(count.getLat()) + "&lng=" + enc(count.getLng())
				+ "&uuid=" + enc(count.getUuid()) + "&macid=" + enc(count.getMacid());
		if (new LannoToNetWorkHelper(8000).getContentByGetType(url) == null) {
			LannoToLog.w("adslefee SDK", "count report not sent: " + url);
		}
	}

	private static String enc(Object value) {
		return LannoToUtil.encodeUrl(String.valueOf(value));
	}
}
