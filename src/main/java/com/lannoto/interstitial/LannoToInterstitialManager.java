/*
 * Keeps a process-wide static registry of LannoToInterstitial instances keyed by app key, reached
 * through a lazily created shared instance. Callers first set the init activity, the
 * manual-refresh flag and a default key. A lookup for an unknown key then builds an instance from
 * those stored values and caches it. Removal cancels the instance, stops its threads and clears
 * the caches shared by all instances. Video entries live in the same map under the key with
 * "Video" appended.
 */
package com.lannoto.interstitial;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannoto.util.LannoToLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class LannoToInterstitialManager {
	
	/** The instance. */
	private static LannoToInterstitialManager instance = null;
	
	/**
	 * Static, so every caller of shareInstance sees the same map; it stays null until the first
	 * instance is created.
	 */
	private static HashMap<String,LannoToInterstitial> interstitialsByAppKey;
	private static String defaultAppKey;
	private static boolean manualRefresh;
	/**
	 * The activity every new instance is built with; without it, lookups for new keys return null.
	 */
	private static Activity initActivity;

	private LannoToInterstitialManager(){
		
	}
	
	/**
	 * Creates the singleton on first call and returns the same object after that.
	 */
	public static LannoToInterstitialManager shareInstance(){
		if (instance == null) {
			instance = new LannoToInterstitialManager();
		}

		return instance;
	}
	
	/**
	 * Returns the cached instance for the key, or builds one from initActivity and the current
	 * manualRefresh value and caches it. An empty key, or a new key with no init activity set,
	 * gives null. Later changes to those static settings do not affect instances that already
	 * exist.
	 */
	public LannoToInterstitial lannotoInterstitialByAppKey(String appKey){
		
		if (TextUtils.isEmpty(appKey)) {
			LannoToLog.e("adslefee SDK", "adslefeeInterstitialByAppKey appKey is null");
			return null;
		}else if (interstitialsByAppKey!=null&&interstitialsByAppKey.size()>0&&interstitialsByAppKey.containsKey(appKey)) {
			return interstitialsByAppKey.get(appKey);
		} else {
			if (initActivity != null) {
				LannoToInterstitial adslefeeInterstitial = new LannoToInterstitial(initActivity,appKey,manualRefresh);
				if (interstitialsByAppKey==null) {
					interstitialsByAppKey = new HashMap<String, LannoToInterstitial>();
				}
				interstitialsByAppKey.put(appKey,adslefeeInterstitial);
				return interstitialsByAppKey.get(appKey);
			}else {
				LannoToLog.e("adslefee SDK", "defaultInterstitial initActivity is null");
				return null;
			}
		}
	}
	
	/**
	 * Keys are first copied to a list, and only then removed from the map, so the map is never
	 * changed while its iterator is in use.
	 */
	public void removeAllInterstitialInstance(){
		if (interstitialsByAppKey!=null&&interstitialsByAppKey.size()>0) {
			Iterator<java.util.Map.Entry<String, LannoToInterstitial>> iterator = interstitialsByAppKey.entrySet().iterator();
			ArrayList<String> list=new ArrayList<String>();
			while (iterator.hasNext()) {
				list.add(iterator.next().getKey().toString());
			}
			removeInstancesByAppKeys(list);
		}
	}
	
	/**
	 * Each key goes through the full removal path; the list is emptied afterwards.
	 */
	private void removeInstancesByAppKeys(ArrayList<String> appKeys) {
		if (appKeys.size() > 0) {
			for (String appKey : appKeys) {
				removeInterstitialInstanceByAppKey(appKey);
			}
			appKeys.clear();
		}
	}
	
	/**
	 * An empty key is rejected. If no default is set yet, the key becomes the default. If one is
	 * set, a key that already has an instance leaves the old default in place, and any other key
	 * replaces it. Example: default "a", instances for "a" and "b"; setting "b" keeps "a", while
	 * setting "c" makes "c" the default.
	 */
	public static void setDefaultInitAppKey(String appKey){
		if (TextUtils.isEmpty(appKey)) {
			LannoToLog.e("adslefee SDK", "setDefaultInitAppKey appkey is null");
			return;
		}
		if (TextUtils.isEmpty(defaultAppKey)) {
			defaultAppKey = appKey;
		}else if (interstitialsByAppKey!=null&&interstitialsByAppKey.size()>0&&interstitialsByAppKey.containsKey(appKey)) {
			
		}else {
			defaultAppKey = appKey;
		}
	}
	
	/**
	 * Read only when a new instance is built, so it must be set before the first lookup for a key.
	 */
	public static void setDefaultInitManualRefresh(boolean defaultManualRefresh){
		manualRefresh = defaultManualRefresh;
	}
	
	public static void setInitActivity (Activity activity) {
		if (activity == null) {
			LannoToLog.e("adslefee SDK", "setInitActivity Activity is null");
			return;
		}
		initActivity = activity;
	}
	
	
	/**
	 * Only logs when the view group is null; the value is not stored.
	 */
	public static void setInitVideoViewGroup(ViewGroup viewGroup){
		// the view group is not used now
		if (viewGroup == null) {
			LannoToLog.e("adslefee SDK", "setInitVideoViewGroup ViewGroup is null");
			return;
		}
	}
	
	//sdk内部调用插屏如果不需要单独设置一个插屏的实例对象就可以用这个方法
	public LannoToInterstitial defaultInterstitial(){
		// Looking up the default key also creates its instance if one is not cached yet.
		if (TextUtils.isEmpty(defaultAppKey)) {
			LannoToLog.e("adslefee SDK", "defaultInterstitial defaultInitAppKey is null");
			return null;
		}else {
			return lannotoInterstitialByAppKey(defaultAppKey);
		}
	}
	
	/**
	 * Creates or fetches the default instance and discards the result, so its loading starts
	 * early.
	 */
	public void initDefaultInterstitial(){
		defaultInterstitial();
	}
	
	public void removeDefaultInterstitialInstance(){
		removeInterstitialInstanceByAppKey(defaultAppKey);
	}
	
	public boolean containDefaultInterstitia(){
		return containInterstitiaByAppKey(defaultAppKey);
	}
	
	/**
	 * An empty key or a missing map gives false and creates nothing.
	 */
	public boolean containInterstitiaByAppKey(String appKey){
		if (TextUtils.isEmpty(appKey)) {
			LannoToLog.e("adslefee SDK", "containInterstitiaByAppKey appkey is null");
			return false;
		}
		if (interstitialsByAppKey!=null&&interstitialsByAppKey.size()>0&&interstitialsByAppKey.containsKey(appKey)) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Checks the key with "Video" appended, so "abc" looks up "abcVideo".
	 */
	public boolean containVideoByAppKey(String appKey){
		if (TextUtils.isEmpty(appKey)) {
			LannoToLog.e("adslefee SDK", "containVideoByAppKey appkey is null");
			return false;
		}
		return containInterstitiaByAppKey(appKey+"Video");
	}
	
	/**
	 * Checks that the instance exists first, so this call never creates an instance.
	 */
	public void defaultInterstitialShow(boolean isWaitToShow){
		if (containDefaultInterstitia()) {
			defaultInterstitial().interstitialShow(isWaitToShow);
		}
	}
	
	public  void defaultInterstitialCancel(){
		if (containDefaultInterstitia()) {
			defaultInterstitial().interstitialCancel();
		}
	}
	
	/**
	 * Takes the instance out of the map, cancels any pending ad, shuts down its scheduler, and
	 * then runs the static clear. That last step also empties the RAM config, cache and adapter
	 * list used by every other instance that is still registered.
	 */
	public void removeInterstitialInstanceByAppKey(String appKey){
		if (TextUtils.isEmpty(appKey)) {
			LannoToLog.e("adslefee SDK", "removeInterstitialInstanceByAppKey appKey is null");
			return;
		}else if (interstitialsByAppKey!=null&&interstitialsByAppKey.size()>0&&interstitialsByAppKey.containsKey(appKey)) {
			LannoToInterstitial adslefeeInterstitial = interstitialsByAppKey.remove(appKey);
			LannoToLog.e("adslefee SDK", "abc 222222222");
			adslefeeInterstitial.interstitialCancel();
			adslefeeInterstitial.clearThread();
			if(adslefeeInterstitial.core != null){
				LannoToLog.d("adslefee SDK","interstitiallefeeS");
				adslefeeInterstitial.core.stop(true);
			}
			LannoToInterstitial.clear();
			new WeakReference<LannoToInterstitial>(adslefeeInterstitial).clear();
		}
	}
	
	/**
	 * Removes the entry stored under the key with "Video" appended, using the same steps as for
	 * interstitials.
	 */
	public void removeVideoInstanceByAppKey(String appKey){
		if (TextUtils.isEmpty(appKey)) {
			LannoToLog.e("adslefee SDK", "removeVideoInstanceByAppKey appKey is null");
			return;
		}
		removeInterstitialInstanceByAppKey(appKey+"Video");
	}

}
