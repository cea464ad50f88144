/*
 * Runs one splash-ad slot. handle() pulls its collaborators out of weak references and starts a
 * timer. When the configured ad type is 2, it stops that timer, builds a SplashAdView, posts
 * SplashViewTask to the UI handler and schedules SplashRequestTask. cacheAd() turns the returned
 * ad text into currentAd, writes the ad's fields to a SharedPreferences file named appid + "lefee"
 * + rationKey, and then starts image or HTML loading. loadImage() writes "imgstate" to that same
 * file. cacheAd(), loadImage() and the JavaScript bridge use fields that only handle() sets, so
 * handle() must run first.
 */
package com.lannoto.adapters.api;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lannoto.adview.SplashAdView;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToBean;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.splash.LannoToSplashCore;
import com.lannoto.util.LannoToDeviceInfo;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToScreenCalc;
import com.lannoto.util.LannoToUtilTool;
import com.lannoto.util.TaskScheduler;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class LannoToSplashAdapter extends LannoToSuperAdapter {

	SplashAdView splashView;
	
	/**
	 * Sum of the ration's nwid and kid, for example nwid 3 and kid 4 give 7. It becomes part of
	 * the preferences file name and is passed to SplashAdView.
	 */
	int rationKey;

	LannoToConfigInterface configInterface;
	
	LannoToConfigCenter configCenter;
	
	Activity activity;
	
	/**
	 * The ad parsed by cacheAd(). It stays null until a response has been parsed successfully.
	 */
	public LannoToBean currentAd;
	
	JSONObject json;
	
	private LannoToSplashCore splashCore;

	/**
	 * The per-slot preferences file opened in cacheAd(). It has the same name that loadImage()
	 * uses for "imgstate".
	 */
	private SharedPreferences prefs;
	
	public LannoToSplashAdapter(LannoToConfigInterface configInterface, LannoToRation ration) {
		super(configInterface, ration);
	}

	@Override
	public void handle() {
		
		LannoToLog.d("adslefee SDK", "LeFeeAdsSplashAdapter API handle");
		
		// Each missing collaborator below makes handle() return quietly, leaving later fields
		// unset.
		configInterface = adslefeeConfigInterfaceReference.get();
		if(configInterface == null){
			return;
		}
		
		rationKey = (this.getRation().nwid + this.getRation().kid);
		
		// get activity
		WeakReference<Activity> activityReference = configInterface.getActivityReference();
		if (activityReference == null) 
		{
			return;
		}
		activity = activityReference.get();
		if (activity == null) 
		{
			return;
		}
		
		TaskScheduler scheduler = configInterface.getScheduler();
		
		if (scheduler == null) 
		{
			return;
		}
		
		configCenter = configInterface.getadslefeeConfigCenter();
		if(configCenter == null){
			return;
		}
		
		// 启动定时
		startTimer();
		
		// When adType is not 2, the method returns here with the timer started. The timer is shut
		// down only on the path that continues.
		LannoToScreenCalc.getDensity(activity);
		int adType = configCenter.getAdType();
		if (adType != 2) {
			return;
		}
		
		//关闭定时器
		shoutdownTimer();
		
		// get handler 
		Handler handler = configInterface.getHandler();
		if(handler == null){
			return;
		}
			
		//取出上报组件
		splashCore = adslefeesplashCoreReference.get();
		if (splashCore == null) {
			return;
		}
		if(this.getRation()==null){
			return;
		}
		splashView = new SplashAdView(configCenter.getView(), configCenter.getCustomView(), configCenter.getAppid()+"lefee", rationKey, activity, adslefeeCoreListener, splashCore, configInterface, this.getRation().nwid);
		handler.post(new SplashViewTask(this));
		// The request task runs with no delay. A true result from schedule closes the splash
		// straight away, without reporting an error.
		boolean timeOut = scheduler.schedule(new SplashRequestTask(this, configCenter.getWidth(), configCenter.getHeight()), 0L, TimeUnit.SECONDS); 
		if(timeOut){
			closeSplash(false);
		}
	}

	@Override
	public void clearCache() {
	}
	
	/**
	 * With produceError true, only the timer is stopped. With false, the view is also closed and
	 * the request reported, provided the listener and splashView exist.
	 */
	void closeSplash(boolean produceError){
		shoutdownTimer();
		if( !(adslefeeCoreListener==null) && !produceError){
			if(splashView == null){
				return;
			}
			splashView.close();
			splashCore.reportRequest(getRibAdcout());
		}
	}

	@Override
	public void requestTimeOut() {
		LannoToLog.e("adslefee SDK", "LeFeeAdsAdapter Time out");
		closeSplash(false);
	}

	@Override
	public void finish() {
		//finish动作，不做任何处理
	}
	
	@Override
	public LannoToRation click() {
		return null;
	}
	
	/**
	 * Downloads and decodes the image, then writes it as a PNG under the app's data directory. The
	 * file name is the MD5 of the md5 argument. Returns null when any step throws.
	 */
	public final Bitmap loadImage(String strImg, String md5)
	{
		Bitmap bm=null;
		InputStream is=null;
		// "imgstate" is stored as 1 unless every step succeeds, in which case it is 0. The finally
		// block writes it on both paths.
		int mem = 1;
		
		String key=configCenter.getAppid();
		SharedPreferences cmd = activity.getSharedPreferences(key+"lefee"+rationKey, 0);
		HttpURLConnection conn=null;
		try
		{
			conn=(HttpURLConnection)new URL(strImg).openConnection();
			is=conn.getInputStream();
			bm=BitmapFactory.decodeStream(is);
						
			String filename = "/data/data/" + LannoToDeviceInfo.getPackageName(activity) + "/" + LannoToUtilTool.getMd5(md5);
			FileOutputStream fos = new FileOutputStream(filename);
			bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			is.close();
			conn.disconnect();
			
			LannoToLog.i("adslefee SDK", "splashAD load img ok");
			mem = 0;
		}
		catch(Exception e)
		{
			bm=null;
			e.printStackTrace();
			LannoToLog.e("adslefee SDK", "splashAD network resource failed");
			e.printStackTrace();
		}
		finally
		{
			// Releases the stream and connection when the try block failed partway. On success it
			// repeats calls that were already made.
			try { if (is != null) is.close(); } catch (Exception e) { }
			if (conn != null) conn.disconnect();
			cmd.edit().putInt("imgstate", mem).commit();
		}
		
		return bm;
	}
	
	
	/**
	 * The ad text is parsed by parseAdBean. A null result ends the splash through
	 * closeSplash(false).
	 */
	public final void cacheAd(String adBean)
	{
			currentAd = parseAdBean(adBean, false);
			
			if(currentAd == null){
				closeSplash(false);
				return;
			}
			
			splashCore.reportIssued(this.getRibAdcout(), this.getRation(), 1);
			
			prefs = activity.getSharedPreferences(configCenter.getAppid()+"lefee"+rationKey, 0);
			
			// Each value is committed on its own, so every commit writes the file synchronously
			// before the next key is set.
			prefs.edit().putString("appid", configCenter.getAppid()).commit();
			prefs.edit().putString("tracks", configCenter.adslefeeConfigDataList.getCurConfigData().getExtra().tracks).commit();
			prefs.edit().putInt("scid", configCenter.adslefeeConfigDataList.getCurConfigData().getExtra().scid).commit();
		
			prefs.edit().putString("adid", currentAd.getAdid()).commit();
			prefs.edit().putInt("ctype", currentAd.getCtype()).commit();
			prefs.edit().putString("width", currentAd.getWidth()).commit();
			prefs.edit().putString("height", currentAd.getHeight()).commit();
			prefs.edit().putInt("mttype", currentAd.getType()).commit();
			prefs.edit().putInt("op", currentAd.getOp()).commit();
			// A dt of 0 is stored as 3, for example dt 0 gives 3 and dt 5 gives 5.
			prefs.edit().putInt("dt", (currentAd.getDt() == 0 ? 3 : currentAd.getDt())).commit();
			prefs.edit().putInt("close", currentAd.getClose()).commit();
			prefs.edit().putInt("clk", currentAd.getClk()).commit();
			prefs.edit().putString("curl", currentAd.getCurl()).commit();
			prefs.edit().putString("dl", currentAd.getDl()).commit();
			prefs.edit().putLong("et", currentAd.getEt()).commit();
			prefs.edit().putString("pkg", currentAd.getPkg()).commit();
			
			prefs.edit().putInt("nwid", this.getRation().nwid).commit();
			prefs.edit().putString("nwnm", this.getRation().nwnm).commit();
			prefs.edit().putInt("kid", this.getRation().kid).commit();
			prefs.edit().putInt("ciid", this.getRation().ciid).commit();
			prefs.edit().putString("rid", this.getRibAdcout().getRid()).commit();
			
			// Every list is stored as a JSON array string. A null list leaves its entry as "",
			// while an empty list gives "[]".
			String run_list = "";
			String install_list = "";
			String down_list = "";
			String cto_list = "";
			String clk_list = "";
			String imp_list = "";
			String pclk_list = "";
			if(currentAd.getRun_list() != null)
			{
					JSONArray jsonArray = new JSONArray();
					for(int i = 0; i < currentAd.getRun_list().size(); i++)
					{
							jsonArray.put(currentAd.getRun_list().get(i));
					}
					run_list = jsonArray.toString();
			}
			if(currentAd.getInstall_list() != null)
			{
					JSONArray jsonArray = new JSONArray();
					for(int i = 0; i < currentAd.getInstall_list().size(); i++)
					{
							jsonArray.put(currentAd.getInstall_list().get(i));
					}
					install_list = jsonArray.toString();
			}
			if(currentAd.getDown_list() != null)
			{
					JSONArray jsonArray = new JSONArray();
					for(int i = 0; i < currentAd.getDown_list().size(); i++)
					{
							jsonArray.put(currentAd.getDown_list().get(i));
					}
					down_list = jsonArray.toString();
			}
			if(currentAd.getCto_list() != null)
			{
					JSONArray jsonArray = new JSONArray();
					for(int i = 0; i < currentAd.getCto_list().size(); i++)
					{
							jsonArray.put(currentAd.getCto_list().get(i));
					}
					cto_list = jsonArray.toString();
			}
			if(currentAd.getClk_list() != null)
			{
					JSONArray jsonArray = new JSONArray();
					for(int i = 0; i < currentAd.getClk_list().size(); i++)
					{
							jsonArray.put(currentAd.getClk_list().get(i));
					}
					clk_list = jsonArray.toString();
			}
			if(currentAd.getImp_list() != null)
			{
					JSONArray jsonArray = new JSONArray();
					for(int i = 0; i < currentAd.getImp_list().size(); i++)
					{
							jsonArray.put(currentAd.getImp_list().get(i));
					}
					imp_list = jsonArray.toString();
			}
			if(currentAd.getPclk_list() != null)
			{
					JSONArray jsonArray = new JSONArray();
					for(int i = 0; i < currentAd.getPclk_list().size(); i++)
					{
							jsonArray.put(currentAd.getPclk_list().get(i));
					}
					pclk_list = jsonArray.toString();
			}
		
			prefs.edit().putString("imp_list", imp_list).commit();
			prefs.edit().putString("pclk_list", pclk_list).commit();
			prefs.edit().putString("clk_list", clk_list).commit();
			prefs.edit().putString("cto_list", cto_list).commit();
			prefs.edit().putString("down_list", down_list).commit();
			prefs.edit().putString("install_list", install_list).commit();
			prefs.edit().putString("run_list", run_list).commit();
			
			// A null or empty murl is saved as "".
			prefs.edit().putString("murl", TextUtils.isEmpty(currentAd.getMurl()) ? "" : currentAd.getMurl()).commit();
			
			// Type 1 needs a media URL before the image loader thread starts. Type 0 saves the
			// HTML first and loads the image when the URL is non-empty, else the page itself.
			// Other types load nothing.
			if( currentAd.getMurl() != null && currentAd.getType() == 1)
			{
				// Image loading runs on its own thread because loadImage() opens a network
				// connection.
				Thread th = new Thread(new ImageAdLoadTask(this));
				th.start();
			} else if(currentAd.getType() == 0) {
				prefs.edit().putString("html", currentAd.getHtml()).commit();
				try
				{
					if(!TextUtils.isEmpty(currentAd.getMurl()))
				 	{
						Thread th = new Thread(new ImageAdLoadTask(this));
						th.start();
				 	}
					else
					{
						// The HTML task is posted to the UI handler. Any exception thrown while
						// choosing or starting a loader is swallowed.
						configInterface.getHandler().post(new HtmlSplashLoadTask(this));
					}
				 } catch (Exception e) {}
			}
			
	}

	@Override
	public void onPageComplete() {
	}

	public static final class MyJavaScriptInterface {

		final LannoToSplashAdapter adapter;

		public MyJavaScriptInterface(LannoToSplashAdapter adapter){
			this.adapter = adapter;
		}

		@JavascriptInterface
		public final void lefeeImageOnload(){
			Handler handler = adapter.configInterface.getHandler();
			if(handler == null){
				return;
			}
			handler.post(new ImageLoadedTask(adapter));
		}

		@JavascriptInterface
		public final void lefeeImageOnError(){
			LannoToLog.e("adslefee SDK", "image err");
			adapter.closeSplash(false);
		}
	}
}
