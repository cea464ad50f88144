package com.lannoto.adapters.api;

import com.lannoto.controller.LannoToNetWorkHelper;

/**
 * The own API's ad request: the request JSON posted to the ration's URL.
 */
final class AdRequest {
	private AdRequest() {
	}

	/** @return the answer, or "" when there is none, which parses as no ad */
	static String post(LannoToSuperAdapter adapter, String requestJson) {
		int timeout = adapter.getRation().to == 0 ? 8000 : adapter.getRation().to;
		String answer = new LannoToNetWorkHelper(timeout).getContentByPostType(adapter.getRation().rurl, requestJson);
		return answer == null ? "" : answer;
	}
}
