/*
 * Requests one Baidu native feed ad for a book slot, draws its icon, title, shortened description
 * and, in two layouts, its main image into a WebView from an HTML template, and hands that view to
 * the framework listener inside a LannoToBookNativeAdInfo. handle(int) reads the app and placement
 * ids from the ration's JSON key, starts the request timer and issues the request. onNativeLoad
 * builds the WebView and picks a layout by the ration's key_value.
 * BannerWebViewClient.onPageFinished then places the view and reports success. sendResult stops
 * the timer and reports through lannoToNativeCoreListener only while isSendRequstSuccessOrFailure
 * is set, clearing it afterwards. NativeAdEventListener passes impressions and clicks on to the
 * Baidu response and to the count reports.
 */
package com.lannoto.adapters.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.book.LannoToBookNativeAdInfo;
import com.lannoto.book.controller.LannoToBookNativeAdapterCountListeneParent;
import com.lannoto.book.listener.LannoToBookNativeAdapterListener;
import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.controller.count.LannoToCount;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToScreenCalc;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 百度电子书原生广告
 *
 */
public class BaiduBookAdapter extends LannoToAdapter {


    private String AdPlaceID;
    /**
     * Counter from getRibAdcout, passed with every success, failure, show and click report.
     */
    private LannoToCount count;

    /**
     * Strong reference taken from the weak one in handle(int); sendResult reports nothing while it
     * is null or finishing.
     */
    private Activity activity;
    /**
     * First ad of the loaded list; it feeds the HTML and is handed to NativeAdEventListener for
     * impressions and clicks.
     */
    private NativeResponse nativeResponse;
    /*缓存配置*/
    private LannoToConfigCenter configCenter;
    
    /*请求广告的尺寸*/
    int requestWidth ;
	int requestHeight ;
	
    /**
     * Created anew on each load; once it has a parent, onPageFinished knows the page was already
     * placed and reported.
     */
    private WebView bannerView;
    /*屏幕密度*/
    private double density;
    
    private LannoToConfigInterface adslefeeConfigInterface;
    private int width;
    private int height;
    private double pxW;
    private double pxH;
    /**
     * Single-row layout for key_value 2 with three %s slots: icon URL, title, description; %%
     * becomes a literal percent sign in the CSS.
     */
    private String s_html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style><div style=\"width:100%%;height: 100%%; display:box;display: -webkit-box; display: -moz-box; -webkit-box-pack:center; -moz-box-pack:center; -webkit-box-align:center; -moz-box-align:center;\"><div style=\"   height:80px;\"><div style=\"float:left\"><img src='%s' style=\"width:80px; height:80px\" /></div><div style=\"float:left; padding-left:10px; \"><div style=\"font-size: 14px;max-width: 190px;\">%s</div><div style=\"text-overflow:ellipsis;overflow:hidden;white-space:normal;  font-size: 14px; padding-top:3px; line-height: 28px;width:175px;  \">%s </div></div><div style=\"clear:both\"></div></div></div>";

    /**
     * Layout with main image for key_value 1 and 0, with six %s slots: icon URL, title,
     * description, image URL, image width, image height.
     */
    private String m_html = "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style><div style=\"width:100%%\"><div style=\"padding: 5px 10px 10px 10px;\"><div style=\"float:left\"><img src='%s' style=\"width:40px; height:40px\" /></div><div style=\"float:left; padding-left:10px; \"><div style=\"text-overflow:ellipsis;overflow:hidden;white-space:nowrap; font-size: 14px;\">%s</div><div style=\"text-overflow:ellipsis;overflow:hidden;white-space:nowrap;  font-size: 14px; padding-top:10px;  \">%s</div></div><div style=\"clear:both\"></div></div><div style=\"text-align:center;\"><img src='%s' style=\"width:%spx; height:%spx\"/></div></div>";
    
    
    public BaiduBookAdapter(LannoToConfigInterface adslefeeConfigInterface,
			LannoToRation ration) {
		super(adslefeeConfigInterface, ration);
	}

    @Override
    public void clearCache() {
        super.clearCache();
    }

    @Override
    public LannoToRation click() {
        return null;
    }

    /**
     * Clearing the listener makes every later sendResult skip its report.
     */
    @Override
    public void finish() {
        lannoToNativeCoreListener=null;
        LannoToLog.d("adslefee SDK", "百度电子书原生广告 finished");
    }

    /**
     * The book flow is driven by handle(int); this overload does nothing.
     */
    @Override
    public void handle() {}

	/**
	 * Each null along the config interface, activity and config center chain returns at once
	 * without reporting; reqAd is only logged.
	 */
	@Override
    public void handle(int reqAd) {
        LannoToLog.d("adslefee SDK", "百度 电子书原生广告 handle reqAd == "+reqAd);
        adslefeeConfigInterface = adslefeeConfigInterfaceReference.get();
        if (adslefeeConfigInterface == null)return;
        WeakReference<Activity> weakActivity = adslefeeConfigInterface.getActivityReference();
        if (weakActivity == null)  return;
        activity = weakActivity.get();
        if (activity == null)  return;
        configCenter = adslefeeConfigInterface.getadslefeeConfigCenter();
        if (configCenter == null) return;

        try {
        	// The sizes are read before the request because the load callback uses them.
        	requestWidth = getBookReqW();
        	requestHeight = getBookReqH();
        	// sendResult stops this timer through shoutdownTimer.
        	startTimer();
            this.count = getRibAdcout();
            density  = LannoToScreenCalc.getDensity(activity);
            JSONObject jsonObject;
            // The key must hold "AppID" and "AdPlaceID"; getString throws if one is missing, and
            // the catch below reports failure. Empty values return without calling sendResult.
            jsonObject = new JSONObject(getRation().key);
            String codeID = jsonObject.getString("AppID");

            AdPlaceID = jsonObject.getString("AdPlaceID");
            if(TextUtils.isEmpty(AdPlaceID))	return;

            if(TextUtils.isEmpty(codeID))	return;
            // The app id is set before BaiduNative is built for the placement.
            BaiduNative.setAppSid(activity, codeID);
            BaiduNative baiduNativeAd = new BaiduNative(activity, AdPlaceID, new BaiduNative.BaiduNativeNetworkListener(){

				@Override
				public void onNativeFail(NativeErrorCode errorCode) {
					LannoToLog.e("adslefee SDK", "百度 电子书原生广告 onNativeFail reason:" + errorCode.name());
					sendResult(false, count);
				}

				@Override
				public void onNativeLoad(List<NativeResponse> nrAds) {
					try{
					info_list = new ArrayList<LannoToBookNativeAdInfo>();
					info = new LannoToBookNativeAdInfo(activity);
					nativeResponse = nrAds.get(0);
	                /*创建 显示的 view*/
	                bannerView = new WebView(activity);
	                bannerView.getSettings().setJavaScriptEnabled(true);
	                bannerView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	                bannerView.setHorizontalScrollBarEnabled(false);
	                bannerView.setVerticalScrollBarEnabled(false);
	                bannerView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	                // API 11+: switch to a software layer via reflection
	                if (Build.VERSION.SDK_INT >= 11) {
	                	try {
	                		Method method = bannerView.getClass().getMethod("setLayerType", int.class, Paint.class);
	                		int LAYER_TYPE_SOFTWARE = View.class.getField("LAYER_TYPE_SOFTWARE").getInt(View.class);
	                		method.invoke(bannerView, LAYER_TYPE_SOFTWARE, null);
	                	} catch (Exception e) {

	                	}
	                
	                }
	                bannerView.setBackgroundColor(Color.rgb(235, 235, 235));
	                // This client is what reports success once the HTML has loaded.
	                bannerView.setWebViewClient(new BannerWebViewClient());
	                LannoToLog.e("adslefee SDK", "百度电子书图片地址: " + nativeResponse.getImageUrl());
	                LannoToLog.e("adslefee SDK", "百度电子书icon地址: " + nativeResponse.getIconUrl());
	                LannoToLog.e("adslefee SDK", nativeResponse.getTitle());
	                LannoToLog.e("adslefee SDK", nativeResponse.getDesc());
                    // key_value 1 and 0 use m_html with a scaled main image and 2 uses s_html
                    // without one; for any other value no HTML is loaded.
                    if (getRation().key_value == 1) {

                        // The image box is the request less 20 wide and less 60 high, held between
                        // a 0.38 and a 0.45 height ratio. At 320x200 it is 300x140, ratio 0.467,
                        // so the height becomes 135. At 320x160 it is 300x100, ratio 0.333, so the
                        // width becomes (int)(100/0.38) = 263.
                        int sWidth = requestWidth-20;
                        int sHeight = requestHeight - 40 - 20;
                        if (sHeight / (float) sWidth >= 0.45) {
                            sHeight = (int) (sWidth * 0.45f);
                        } else if (sHeight / (float) sWidth <= 0.38) {
                            sWidth = (int) (sHeight / 0.38f);
                        } else {
                            sHeight = (int) (sWidth * (sHeight / (float) sWidth));
                        }
                        String Desc;
                        // Requests narrower than 320 keep 12 characters of the description, wider
                        // ones 17, each followed by "..."; a 20-character description at width 300
                        // shows its first 12.
                        if (requestWidth<320) {
                            if(nativeResponse.getDesc().length()>(12)){
                                Desc = nativeResponse.getDesc().substring(0, 12) + "...";
                            }else {
                                Desc = nativeResponse.getDesc();
                            }

                        }else {
                            if(nativeResponse.getDesc().length()>(17)){
                                Desc = nativeResponse.getDesc().substring(0, 17) + "...";
                            }else {
                                Desc = nativeResponse.getDesc();
                            }

                        }
                        // The text values are HTML-encoded so characters such as < and & appear as
                        // text and leave the markup intact; the int sizes fill the last two %s
                        // slots.
                        m_html = String.format(m_html, escapeHtml(nativeResponse.getIconUrl()), escapeHtml(nativeResponse.getTitle()), escapeHtml(Desc),escapeHtml(nativeResponse.getImageUrl()),sWidth,sHeight);
                        LannoToLog.e("adslefee SDK", "dddddddddddd " + m_html);
                        bannerView.loadDataWithBaseURL(null, m_html, "text/html", "UTF-8", null);

                        // These pixel sizes are read later by onPageFinished for the layout
                        // params.
                        width = LannoToScreenCalc.convertToScreenPixels(requestWidth, density);
                        height = LannoToScreenCalc.convertToScreenPixels(requestHeight, density);
                    }else if (getRation().key_value == 2) {
                        
                        // This layout always cuts the description at 17 characters, whatever the
                        // width.
                        String Desc;
                        if(nativeResponse.getDesc().length()>(17)){
                            Desc = nativeResponse.getDesc().substring(0, 17) + "...";
                        }else {
                            Desc = nativeResponse.getDesc();
                        }
                        s_html = String.format(s_html, escapeHtml(nativeResponse.getIconUrl()), escapeHtml(nativeResponse.getTitle()), escapeHtml(Desc));
                        bannerView.loadDataWithBaseURL(null, s_html, "text/html", "UTF-8", null);

                        width = LannoToScreenCalc.convertToScreenPixels(requestWidth, density);
                        height = LannoToScreenCalc.convertToScreenPixels(requestHeight, density);
                        LannoToLog.e("adslefee SDK", "html " + s_html);
                        LannoToLog.e("adslefee SDK", "w " + requestWidth);
                        LannoToLog.e("adslefee SDK", "h " + requestHeight);
                    }else if (getRation().key_value == 0) {
                    	// A fixed 0.66 ratio: 320x260 gives 300x200, ratio 0.667, so the height
                    	// becomes 198. 320x200 gives 300x140, so the width becomes (int)(140/0.66)
                    	// = 212.
                    	int sWidth = requestWidth-20;
                        int sHeight = requestHeight - 40 - 20;
                        if (sHeight / (float) sWidth >= 0.66) {
                            sHeight = (int) (sWidth * 0.66f);
                        } else {
                            sWidth = (int) (sHeight / 0.66f);
                        }
                        String Desc;
                        if (requestWidth<320) {
                            if(nativeResponse.getDesc().length()>(12)){
                                Desc = nativeResponse.getDesc().substring(0, 12) + "...";
                            }else {
                                Desc = nativeResponse.getDesc();
                            }

                        }else {
                            if(nativeResponse.getDesc().length()>(17)){
                                Desc = nativeResponse.getDesc().substring(0, 17) + "...";
                            }else {
                                Desc = nativeResponse.getDesc();
                            }

                        }
                        m_html = String.format(m_html, escapeHtml(nativeResponse.getIconUrl()), escapeHtml(nativeResponse.getTitle()), escapeHtml(Desc),escapeHtml(nativeResponse.getImageUrl()),sWidth,sHeight);
                        bannerView.loadDataWithBaseURL(null, m_html, "text/html", "UTF-8", null);

                        width = LannoToScreenCalc.convertToScreenPixels(requestWidth, density);
                        height = LannoToScreenCalc.convertToScreenPixels(requestHeight, density);
                    }				
					}catch(Exception e){
						e.printStackTrace();
					}
				}
            });
            // The results come back in the listener above; the download confirmation policy comes
            // from the config center.
            baiduNativeAd.makeRequest(new RequestParameters.Builder().downloadAppConfirmPolicy(
                    configCenter.getBaiDuNativeType()).build());
        } catch (Exception e) {
            // Any exception during setup, JSON errors included, is reported as a failure.
            LannoToLog.e("adslefee SDK", "百度电子书原生广告 fail error:" + e.getMessage());
            sendResult(false, count);
        }

    }

    @Override
    public void requestTimeOut() {
    	LannoToLog.e("adslefee SDK", "百度电子书原生广告 requestTimeOut");
        // This goes through sendResult, so a timeout after a report has already been sent sends
        // nothing more.
        sendResult(false, count);
    }

    /**
     * Null passes through unchanged, and String.format then prints it as "null".
     */
    private static String escapeHtml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    private class BannerWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Success is only reported once the HTML has rendered. The listener therefore never
            // receives an empty view. onPageFinished can run more than once: only the first one
            // places the page and reports.
            super.onPageFinished(view, url);
            if (bannerView.getParent() != null) {
                return;
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,
                    height);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            // The WebView is centred in the info container at the pixel size computed in
            // onNativeLoad.
            info.addView(bannerView, layoutParams);

            // The listener is bound to this response and count, so impressions and clicks act on
            // the ad that was shown.
            info.setLannoToNativeAdapterListener(new NativeAdEventListener(
                    nativeResponse, count, getRation().adid,getRation()));
            info_list.add(info);
            sendResult(true, count);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling drops any resource whose SSL check fails rather than loading it.
            handler.cancel();
        }
    }
    
    public void sendResult(boolean result,LannoToCount count){
    	// The timer is stopped first, so it stops even when the report is skipped.
    	shoutdownTimer();
    	if(activity == null)return;
		if (activity.isFinishing()) {
			return;
		}
		// Success sends info_list, which holds the one info built for this load.
		if (lannoToNativeCoreListener != null&&isSendRequstSuccessOrFailure) {
			if(!result){
				lannoToNativeCoreListener.onRequestFailure(count, getRation());
			}else{
				lannoToNativeCoreListener.onRequestSuccess(info_list, count,getRation());
			}
			isSendRequstSuccessOrFailure =  false;
		}else{
			LannoToLog.e("adslefee SDK","Do not send,isSendRequstSuccessOrFailure is "+isSendRequstSuccessOrFailure);
		}
	}
    
	private class NativeAdEventListener extends LannoToBookNativeAdapterCountListeneParent implements LannoToBookNativeAdapterListener {
		private NativeResponse nativeResponse;
		private LannoToCount adCount;
	    private String adId;
	    private LannoToRation ration;
	    

		public NativeAdEventListener(NativeResponse final_nr,
				LannoToCount count, String adId,LannoToRation ration) {
			this.nativeResponse = final_nr;
			this.adCount = count;
			this.adId=adId;
			this.ration=ration;
		}
		
		@Override
        public boolean isAvailable() { 
            // Availability is decided by the Baidu response for the current activity.
            return nativeResponse.isAdAvailable(activity); 
        }
		@Override
		public void onAttachAdView(ViewGroup container) {
			LannoToLog.d("adslefee SDK", "百度电子书原生广告 native showAdView");
			// Baidu records an impression on every attach, but the framework show report goes out
			// only while the inherited isSendShow flag is set.
			nativeResponse.recordImpression(container);
			if(isSendShow){
				BaiduBookAdapter.this.sendOnAttachAdView(adCount, ration, adId);
				isSendShow=false;
			}
		}

		@Override
		public void onClickAd(ViewGroup container) {
			LannoToLog.d("adslefee SDK", "百度电子书原生广告 native click");
			// Baidu handles every click, but the framework click report goes out only while
			// isSendClick is set.
			nativeResponse.handleClick(container);
			if(isSendClick){
				BaiduBookAdapter.this.sendonClickAd(adCount, ration, adId);
				isSendClick = false;
			}
		}

	}
}
