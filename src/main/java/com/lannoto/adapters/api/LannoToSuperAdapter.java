/*
 * Turns ad-server JSON into configuration and ad objects, and builds the JSON body of an ad
 * request. parseRationList reads a config array into LannoToRation entries. It keeps each entry's
 * tracking arrays as JSON text, which parseStringList can later turn back into string lists.
 * parseAdBean reads one ad response into a LannoToBean and also writes its adid onto this
 * adapter's ration. buildRequestJson gathers app, device, network, location and audience data into
 * one request object, and records the screen orientation it read in screenDirection. The handle,
 * click and finish overrides do nothing here.
 */
package com.lannoto.adapters.api;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToBean;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToAudience;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToScreenCalc;
import com.lannoto.video.AdapterBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LannoToSuperAdapter extends LannoToAdapter {

	/**
	 * Orientation string that buildRequestJson last sent as "lt"; it stays empty until that method
	 * runs.
	 */
	public String screenDirection = "";

	public LannoToSuperAdapter(LannoToConfigInterface interstitialCore,
			LannoToRation ration) {
		super(interstitialCore, ration);
	}

	@Override
	public void handle() {
	}
	/**
	 * Always returns null; this class does no click handling of its own.
	 */
	@Override
	public LannoToRation click() {
		return null;
	}
	@Override
	public void finish() {
	}

	/**
	 * 参数示例
	 * 
	 * <pre>
	 * {@literal
	 *    [
	 *	    {
	 *	        "nwid": 1001,
	 *	        "key": "232323232",
	 *	        "to": 2000,
	 *	        "rurl": "aaaaaa",
	 *	        "tracks": {
	 *	            "req": [
	 *	                "xxxxx",
	 *	                "xxxxx"
	 *	            ],
	 *	            "dev": [],
	 *	            "imp": [],
	 *	            "clk": []
	 *	        }
	 *	    },
	 *	    {
	 *	        "nwid": 1002,
	 *	        "key": "AABBCCDDEE",
	 *	        "to": 2000,
	 *	        "rurl": "bbbbb",
	 *	        "tracks": {
	 *	            "req": [
	 *	                "xxxxx",
	 *	                "xxxxx"
	 *	            ],
	 *	            "dev": [],
	 *	            "imp": [],
	 *	            "clk": []
	 *	        }
	 *	    }
	 *	]
	 * }
	 * </pre>
	 */
	public static ArrayList<LannoToRation> parseRationList(JSONArray jsonArray) {
		// An entry that fails (missing nwid, key or tracks, or a non-object element) is dropped;
		// the entries after it are still read.
		ArrayList<LannoToRation> rations = new ArrayList<LannoToRation>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject jCfg = jsonArray.getJSONObject(i);
				LannoToRation ration = new LannoToRation();
				// nwid and key are required: a missing or non-matching value throws, and the outer
				// catch skips the whole entry.
				ration.nwid = jCfg.getInt("nwid");
				ration.key = jCfg.getString("key");
				// to and rurl are optional and fall back to 0 and the empty string.
				try {
					ration.to = jCfg.getInt("to");
				} catch (Exception ee) {
					ration.to = 0;
				}
				try {
					ration.rurl = jCfg.getString("rurl");
				} catch (Exception ee) {
					ration.rurl = "";
				}
				// tracks is required as an object, but each of its four arrays is optional.
				JSONObject jTrack = jCfg.getJSONObject("tracks");
				try {
					// The array is kept as its JSON text, so ["a","b"] is stored as that string
					// and parseStringList can rebuild the list from it; a missing array becomes
					// the empty string.
					ration.s2s_req = jTrack.getJSONArray("req").toString();
				} catch (Exception ee) {
					ration.s2s_req = "";
				}
				try {
					ration.s2s_dev = jTrack.getJSONArray("dev").toString();
				} catch (Exception ee) {
					ration.s2s_dev = "";
				}
				try {
					ration.s2s_imp = jTrack.getJSONArray("imp").toString();
				} catch (Exception ee) {
					ration.s2s_imp = "";
				}
				try {
					ration.s2s_clk = jTrack.getJSONArray("clk").toString();
				} catch (Exception ee) {
					ration.s2s_clk = "";
				}
				// Only entries that passed every required read reach this point.
				rations.add(ration);
			} catch (Exception e) {
			}
		}
		// Never null: input with no usable entries gives an empty list.
		return rations;
	}

	/**
	 * Rebuilds a string list from JSON array text such as the tracking strings stored by
	 * parseRationList. It returns null for a null or empty string and for any parse failure, but
	 * an empty list for "[]", so callers must tell null apart from empty.
	 */
	public static ArrayList<String> parseStringList(String str) {
		ArrayList<String> track_dev = null;
		try {
			if (!TextUtils.isEmpty(str)) {
				JSONArray tJsonArray = new JSONArray(str);
				int tLength = tJsonArray.length();
				track_dev = new ArrayList<String>();
				for (int i = 0; i < tLength; i++) {
					String temp = tJsonArray.getString(i);
					track_dev.add(temp);
				}
			}
		} catch (Exception e) {
			// A failure part way through discards the entries read so far rather than returning a
			// partial list.
			track_dev = null;
		}
		return track_dev;
	}

	/**
	 * 参数示例
	 * 
	 * <pre>
	 * {@literal
	 *    {
	 *	    "adid": "20002",
	 *	    "mt": {
	 *	        "type": 2, 
	 *	        "ctype": 0,
	 *	        "as": 0, 
	 *	        "size": {
	 *	            "w": "320",
	 *	            "h": "50"
	 *	        },
	 *	        "cc": "0",
	 *	        "op": 1,
	 *	        "dt": 0, 
	 *	        "close": 0,
	 *	        "clk": 1,
	 *	        "creative": {
	 *	            "html": "utf8 html",
	 *	            "pkg": "",
	 *	            "hurl": "",
	 *	            "murl": "http://xxxx",
	 *	            "curl": "",
	 *	            "dl": "",
	 *	            "opsc": "<img src=\"http://xxxx\" width=\"1600\" height=\"90\">"
	 *	        }
	 *	    },
	 *	    "tracks": {
	 *	        "imp": [
	 *	            "http://xxx",
	 *	            "http://xxx"
	 *	        ],
	 *	        "pclk": [
	 *	            "http://xxx",
	 *	            "http://xxx"
	 *	        ],
	 *	        "clk": [
	 *	            "http://xxx",
	 *	            "http://xxx"
	 *	        ],
	 *	        "vclk": [
	 *	            "http://xxx",
	 *	            "http://xxx"
	 *	        ],
	 *	        "cto": [
	 *	            "http://xxx",
	 *	            "http://xxx"
	 *	        ],
	 *	        "down": [
	 *	            "http://xxx",
	 *	            "http://xxx"
	 *	        ],
	 *	        "install": [
	 *	            "http://xxx",
	 *	            "http://xxx"
	 *	        ],
	 *	        "run": [
	 *	            "http://xxx",
	 *	            "http://xxx"
	 *	        ]
	 *	    },
	 *	    "st": 0,
	 *	    "et": 0
	 *	}
	 * }
	 * </pre>
	 */
	public final LannoToBean parseAdBean(String str, boolean hasRid) {
		LannoToBean bean = new LannoToBean();
		try {
			JSONObject jAd = new JSONObject(str);

			String adId = "";
			// adid is optional and is also copied onto this adapter's ration. This write comes
			// before the required fields are checked, so the ration's adid changes even when the
			// method returns null.
			try {
				adId = jAd.getString("adid");
				getRation().adid = adId;
			} catch (Exception ee) {
				getRation().adid = "";
			}
			// mt and its type, ctype and as are required: a missing one throws JSONException,
			// which the outer catch turns into a null result.
			JSONObject jMt = jAd.getJSONObject("mt");
			int type = jMt.getInt("type");
			int ctype = jMt.getInt("ctype");
			int as = jMt.getInt("as");
			String w = "";
			String h = "";
			// Width and height stay as strings. If size is absent both stay empty, and if only h
			// is absent, w is still kept.
			try {
				JSONObject jSize = jMt.getJSONObject("size");
				w = jSize.getString("w");
				h = jSize.getString("h");
			} catch (Exception ee) {

			}

			String cc = "";
			try {
				cc = jMt.getString("cc");
			} catch (Exception ee) {
			}
			// op and clk default to 1, while dt and close default to 0, when absent or not
			// integers.
			int op = 1;
			try {
				op = jMt.getInt("op");
			} catch (Exception ee) {
			}
			int dt = 0;
			try {
				dt = jMt.getInt("dt");
			} catch (Exception ee) {
			}
			int close = 0;
			try {
				close = jMt.getInt("close");
			} catch (Exception ee) {
			}
			int clk = 1;
			try {
				clk = jMt.getInt("clk");
			} catch (Exception ee) {
			}
			// creative is required like mt; each of its string fields is optional and defaults to
			// the empty string.
			JSONObject creative = jMt.getJSONObject("creative");
			String html = "";
			try {
				html = creative.getString("html");
			} catch (Exception ee) {
			}
			String pkg = "";
			try {
				pkg = creative.getString("pkg");
			} catch (Exception ee) {
			}
			String hurl = "";
			try {
				hurl = creative.getString("hurl");
			} catch (Exception ee) {
			}
			String murl = "";
			try {
				murl = creative.getString("murl");
			} catch (Exception ee) {
			}
			String curl = "";
			try {
				curl = creative.getString("curl");
			} catch (Exception ee) {
			}
			String dl = "";
			try {
				dl = creative.getString("dl");
			} catch (Exception ee) {
			}
			String opsc = "";
			try {
				opsc = creative.getString("opsc");
			} catch (Exception ee) {
			}
			// et is read from the root object, not from mt; st is not read at all.
			int et = 0;
			try {
				et = jAd.getInt("et");
			} catch (Exception ee) {
			}

			bean.setAdid(adId);
			bean.setType(type);
			bean.setCtype(ctype);
			bean.setAs(as);
			bean.setWidth(w);
			bean.setHeight(h);
			bean.setCc(cc);
			bean.setOp(op);
			bean.setDt(dt);
			bean.setClose(close);
			bean.setClk(clk);
			bean.setHtml(html);
			bean.setHurl(hurl);
			bean.setMurl(murl);
			bean.setCurl(curl);
			bean.setOpsc(opsc);
			bean.setEt(et);
			bean.setPkg(pkg);
			bean.setDl(dl);

			// Tracking lists are optional. Each array's URLs are appended in order to the matching
			// bean list, and a missing or malformed array leaves that list as it was without
			// affecting the others.
			try {
				JSONObject jTracks = jAd.getJSONObject("tracks");
				try {
					JSONArray jImp = jTracks.getJSONArray("imp");
					for (int j = 0; j < jImp.length(); j++) {
						String str_temp = jImp.getString(j);
						bean.getImp_list().add(str_temp);
					}
				} catch (Exception eb) {
				}
				try {
					JSONArray jPclk = jTracks.getJSONArray("pclk");
					for (int j = 0; j < jPclk.length(); j++) {
						String str_temp = jPclk.getString(j);
						bean.getPclk_list().add(str_temp);
					}
				} catch (Exception ee) {
				}
				try {
					JSONArray jClk = jTracks.getJSONArray("clk");
					for (int j = 0; j < jClk.length(); j++) {
						String str_temp = jClk.getString(j);
						bean.getClk_list().add(str_temp);
					}
				} catch (Exception ee) {
				}
				try {
					JSONArray jVclk = jTracks.getJSONArray("vclk");
					for (int j = 0; j < jVclk.length(); j++) {
						String str_temp = jVclk.getString(j);
						bean.getVclk().add(str_temp);
					}
				} catch (Exception ee) {
				}
				try {
					JSONArray jCto = jTracks.getJSONArray("cto");
					for (int j = 0; j < jCto.length(); j++) {
						String str_temp = jCto.getString(j);
						bean.getCto_list().add(str_temp);
					}
				} catch (Exception ee) {
				}
				try {
					JSONArray jDown = jTracks.getJSONArray("down");
					for (int j = 0; j < jDown.length(); j++) {
						String str_temp = jDown.getString(j);
						bean.getDown_list().add(str_temp);
					}
				} catch (Exception ee) {
				}
				try {
					JSONArray jInstall = jTracks.getJSONArray("install");
					for (int j = 0; j < jInstall.length(); j++) {
						String str_temp = jInstall.getString(j);
						bean.getInstall_list().add(str_temp);
					}
				} catch (Exception ee) {
				}
				// run has no catch of its own, so if it is missing the outer catch ends tracking
				// parsing. Nothing else is lost only because run is read last.
				JSONArray jRun = jTracks.getJSONArray("run");
				for (int j = 0; j < jRun.length(); j++) {
					String str_temp = jRun.getString(j);
					bean.getRun_list().add(str_temp);
				}
			} catch (Exception ea) {
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// A JSONException from any required field yields null instead of a partly filled bean.
			return null;
		}
		return bean;
	}

	/**
	 * 构造广告请求的JSON
	 */
	public final String buildRequestJson(LannoToConfigCenter center,
			Activity activity) {
		JSONObject jRoot = new JSONObject();
		String appId = center.getAppid();
		String adType = center.getAdType() + "";
		// Maps the ad type to the size code sent to the server: 0->"1", 1->"6", 2->"7", 3->"8",
		// 4->"9", 5->"10", and any other type keeps "1". For example, adType 3 sends size "8" and
		// at "3".
		String size = "1";
		if (center.getAdType() == 0) {
			size = "1";
		} else if (center.getAdType() == 1) {
			size = "6";
		} else if (center.getAdType() == 2) {
			size = "7";
		} else if (center.getAdType() == 3) {
			size = "8";
		} else if (center.getAdType() == 4) {
			size = "9";
		} else if (center.getAdType() == 5) {
			size = "10";
		}
		try {
			jRoot.put("sid", appId);
			jRoot.put("size", size);
			jRoot.put("acct", "0");
			// format, os.co and geo.cell are only sent when this ration's nwid equals
			// NETWORK_TYPE_LF_TRADING.
			if (this.getRation().nwid == NETWORK_TYPE_LF_TRADING) {
				jRoot.put("format", "0");
			}
			jRoot.put("at", adType);
			jRoot.put("rid", getRibAdcout().getRid());

			// Only types 2 and 4 send a slot size. Type 2 uses the center's width and height as
			// given. Type 4 scales the book request size by screen density and truncates, so width
			// 300 at density 1.5 gives 450.
			if (center.getAdType() == 2) {
				JSONObject jSS;
				jSS = new JSONObject();
				jSS.put("w", center.getWidth());
				jSS.put("h", center.getHeight());
				jRoot.put("ss", jSS);
			} else if (center.getAdType() == 4) {
				JSONObject jSS;
				jSS = new JSONObject();
				jSS.put("w",
						(int) (this.getBookReqW() * LannoToScreenCalc
								.getDensity(activity)));
				jSS.put("h",
						(int) (this.getBookReqH() * LannoToScreenCalc
								.getDensity(activity)));
				jRoot.put("ss", jSS);
			}
			JSONObject jUser = null;
			// user is only added when an audience is available. Each attribute is put on its own,
			// so one failing value does not drop the rest.
			LannoToAudience audience = (LannoToAudience) AdapterBuilder.getAudience(activity);
			if (audience != null) {
				jUser = new JSONObject();
				try {
					jUser.put("age", audience.getAge());
				} catch (Exception ee) {
				}
				try {
					jUser.put("gender", audience.getGender());
				} catch (Exception ee) {
				}
				try {
					jUser.put("keywords", audience.getKeywords());
				} catch (Exception ee) {
				}
				try {
					jUser.put("birthday", audience.getBirthday());
				} catch (Exception ee) {
				}
				try {
					jUser.put("postalcode", audience.getPostalcode());
				} catch (Exception ee) {
				}
				try {
					jUser.put("work", audience.getWork());
				} catch (Exception ee) {
				}
				try {
					jUser.put("education", audience.getEducation());
				} catch (Exception ee) {
				}
				try {
					jUser.put("salary", audience.getSalary());
				} catch (Exception ee) {
				}
				try {
					jUser.put("hobbies", audience.getHobbies());
				} catch (Exception ee) {
				}
			}
			if (jUser != null) {
				jRoot.put("user", jUser);
			}

			JSONObject jApp = new JSONObject();
			jApp.put("name", LannoToDeviceInfo.getApplicationName(activity));
			jApp.put("pkg", LannoToDeviceInfo.getPackageName(activity));
			jApp.put("ver", LannoToDeviceInfo.getVersionCode(activity));
			jRoot.put("app", jApp);

			JSONObject jSDK = new JSONObject();
			jSDK.put("ver", 2000300);
			jRoot.put("sdk", jSDK);

			JSONObject jOS = new JSONObject();
			jOS.put("os", "1");
			jOS.put("osv", Build.VERSION.RELEASE);
			jOS.put("ln", LannoToDeviceInfo.getLanguage());
			if (this.getRation().nwid == NETWORK_TYPE_LF_TRADING) {
				jOS.put("co", center.getCountryCode());
			}
			jRoot.put("os", jOS);

			JSONObject jNet = new JSONObject();
			jNet.put("net", LannoToDeviceInfo.getS2sNetworkType(activity));
			jNet.put("mnc", LannoToDeviceInfo.getOperators(activity));
			jNet.put("ua", center.getUa());
			jRoot.put("net", jNet);

			JSONObject jGeo = new JSONObject();
			// lat and lng come from getRibAdcout() and are sent for every network, unlike cell.
			String lat = this.getRibAdcout().getLat();
			String lng = this.getRibAdcout().getLng();
			String cell = LannoToDeviceInfo.getCell(activity);
			jGeo.put("lat", lat);
			jGeo.put("lng", lng);
			if (this.getRation().nwid == NETWORK_TYPE_LF_TRADING) {
				jGeo.put("cell", cell);
			}
			jRoot.put("geo", jGeo);

			JSONObject jDv = new JSONObject();
			jDv.put("bm", LannoToDeviceInfo.getDeviceBrand());
			jDv.put("mn", LannoToDeviceInfo.getDeviceMODEL());
			JSONObject jRs = new JSONObject();
			// The screen size string is split on '*', so "720*1280" gives w "720" and h "1280". A
			// value with no '*' makes ss[1] throw, and building stops at this step.
			String[] ss = LannoToDeviceInfo.getScreenSize(activity)
					.split("\\*");
			jRs.put("w", ss[0]);
			jRs.put("h", ss[1]);
			jDv.put("rs", jRs);
			jDv.put("dpr", LannoToScreenCalc.getDensity(activity));
			// The orientation is kept in the field as well as sent, so it stays readable on this
			// adapter after the call.
			screenDirection = LannoToDeviceInfo.getScreenDirection(activity);
			jDv.put("lt", screenDirection);
			jRoot.put("dv", jDv);

			JSONObject jId = new JSONObject();
			jId.put("mac", LannoToDeviceInfo.getIDByMAC(activity));
			jId.put("imei", LannoToDeviceInfo.getImei(activity));
			jId.put("anid", LannoToDeviceInfo.getAndroidId(activity));
			jId.put("imsi", LannoToDeviceInfo.getImsi(activity));
			jId.put("gpid", center.getGpid());
			jRoot.put("id", jId);

		} catch (Exception e) {
			// Any exception stops building at the step that threw, but the fields put so far are
			// still returned as JSON text, so the method never returns null.
			e.printStackTrace();
			LannoToLog.e("adslefee SDK", e.getMessage());
		}
		return jRoot.toString();
	}

}
