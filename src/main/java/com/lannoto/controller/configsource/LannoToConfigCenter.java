package com.lannoto.controller.configsource;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.lannoto.controller.LannoToNetWorkHelper;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.LannoToConfigDataList;
import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToRequestDomain;
import com.lannoto.util.LannoToType;
import com.lannoto.util.LannoToUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The request settings of one ad object and the config the server gives it.
 */
public class LannoToConfigCenter {
	/** The last config the server gave, by app id and ad type: banner and the other kinds. */
	public static HashMap<String, LannoToConfigData> ramConfig = new HashMap<String, LannoToConfigData>();
	/** The last config the server gave for interstitials, by app id and ad type. */
	public static HashMap<String, LannoToConfigData> ramInterstitialConfig = new HashMap<String, LannoToConfigData>();

	public LannoToConfigDataList adslefeeConfigDataList = new LannoToConfigDataList();

	private String appid;
	private int adType;
	private int width;
	private int height;
	private int adSize;
	private String ua;
	private String countryCode;
	private String gpid = "";
	private String latitudeAndlongitude = "";
	private int baiDuNativeType;
	private boolean expressMode;
	private boolean manualRefresh;
	private boolean rotate_DEFINED_AD;
	private ViewGroup view;
	private ViewGroup customView;

	/**
	 * Gets the config of this app id and ad type from the server, or, when the server gives none,
	 * the one it gave before. Without a config nothing changes and false is returned.
	 */
	public boolean requestConfig(Context context) {
		HashMap<String, LannoToConfigData> cache = adType == 1 ? ramInterstitialConfig : ramConfig;
		String key = appid + "_" + adType;
		gpid = LannoToDeviceInfo.getAdvertisingIdThread(context);
		String url = LannoToRequestDomain.getServerUrl() + "/getInfo?appid=" + LannoToUtil.encodeUrl(appid)
				+ "&adtype=" + adType + "&co=" + LannoToUtil.encodeUrl(String.valueOf(countryCode));
		LannoToConfigData data = parseConfig(new LannoToNetWorkHelper(8000).getContentByGetType(url));
		synchronized (cache) {
			if (data != null) {
				cache.put(key, data);
			} else {
				data = cache.get(key);
			}
		}
		if (data == null) {
			LannoToLog.e("adslefee SDK", "no config for appid " + appid + ", adType " + adType);
			return false;
		}
		adslefeeConfigDataList.replaceConfigData(data);
		return true;
	}

	/**
	 * Gets the config on this thread, then tells the owner on its handler: isReadyLoadAd, or
	 * isSplashNotGetInfo when there is no config.
	 */
	public void requestConfigFor(final LannoToConfigInterface owner) {
		Activity activity = owner.getActivityReference().get();
		final boolean loaded = activity != null && requestConfig(activity);
		owner.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (loaded) {
					owner.isReadyLoadAd();
				} else {
					owner.isSplashNotGetInfo();
				}
			}
		});
	}

	/**
	 * Reads {"extra": {...}, "rations": [{...}]}, whose keys are the field names of LannoToExtra
	 * and LannoToRation.
	 *
	 * @return the config, or null for a missing or bad answer
	 */
	public static LannoToConfigData parseConfig(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject root = new JSONObject(json);
			LannoToExtra extra = new LannoToExtra();
			fill(extra, root.getJSONObject("extra"));
			JSONArray rations = root.getJSONArray("rations");
			List<LannoToRation> rationList = new ArrayList<LannoToRation>();
			for (int i = 0; i < rations.length(); i++) {
				LannoToRation ration = new LannoToRation();
				fill(ration, rations.getJSONObject(i));
				rationList.add(ration);
			}
			return new LannoToConfigData(extra, rationList);
		} catch (Exception e) {
			LannoToLog.e("adslefee SDK", "bad config", e);
			return null;
		}
	}

	private static void fill(Object target, JSONObject json) throws Exception {
		for (Field field : target.getClass().getFields()) {
			String name = field.getName();
			if (Modifier.isStatic(field.getModifiers()) || !json.has(name)) {
				continue;
			}
			Class<?> type = field.getType();
			if (type == int.class) {
				field.setInt(target, json.getInt(name));
			} else if (type == long.class) {
				field.setLong(target, json.getLong(name));
			} else if (type == double.class) {
				field.setDouble(target, json.getDouble(name));
			} else if (type == boolean.class) {
				field.setBoolean(target, json.getBoolean(name));
			} else if (type == String.class) {
				field.set(target, json.getString(name));
			} else if (type == ArrayList.class) {
				JSONArray array = json.getJSONArray(name);
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					list.add(array.getString(i));
				}
				field.set(target, list);
			}
		}
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getAdSize() {
		return adSize;
	}

	public void setAdSize(int adSize) {
		this.adSize = adSize;
	}

	public String getUa() {
		return ua;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public int getBaiDuNativeType() {
		return baiDuNativeType;
	}

	public void setBaiDuNativeType(int baiDuNativeType) {
		this.baiDuNativeType = baiDuNativeType;
	}

	public void setExpressMode(boolean expressMode) {
		this.expressMode = expressMode;
	}

	public String getGpid() {
		return gpid;
	}

	/** "latitude,longitude", or "" before a location task found one. */
	public String getLatitudeAndlongitude() {
		return latitudeAndlongitude;
	}

	public void setLatitudeAndlongitude(String latitudeAndlongitude) {
		this.latitudeAndlongitude = latitudeAndlongitude;
	}

	public boolean isManualRefresh() {
		return manualRefresh;
	}

	public void setManualRefresh(boolean manualRefresh) {
		this.manualRefresh = manualRefresh;
	}

	public boolean isRotate_DEFINED_AD() {
		return rotate_DEFINED_AD;
	}

	/** Whether the own API's ads report their counts from their JavaScript; they do not. */
	public boolean getIsJsCount() {
		return false;
	}

	public ViewGroup getView() {
		return view;
	}

	public void setView(ViewGroup view) {
		this.view = view;
	}

	public ViewGroup getCustomView() {
		return customView;
	}

	public void setCustomView(ViewGroup customView) {
		this.customView = customView;
	}

	public LannoToType getadslefeeType() {
		return adType == 0 || adType == 16 ? LannoToType.Banner : null;
	}
}
