package com.lannoto.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Base64;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.lannoto.adapters.LannoToAdapter;
import com.lannoto.interstitial.LannoToConfigInterface;
import com.lannoto.model.PlatformInfo;
import com.lannoto.model.obj.LannoToRation;
import com.lannoto.util.LannoToLog;
import com.lannoto.util.LannoToUtilTool;
import com.animation.transition.LayoutTransitionAnimation;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Builds the adapter of a ration, and holds the helpers the adapters share.
 */
public class AdapterBuilder {
	/**
	 * Creates the adapter of a ration for its ad object, by reflection, from the class names of
	 * LannoToUtilTool.getPlatformInfo(nwid) for the object's ad type (config center adType: 0 and
	 * 16 banner, 1 interstitial, 2 splash, 3 native, 4 book, 5 video): the network's SDK adapter
	 * where it has one, else its own adapter. A custom event ration (nwid 81 to 83) names the
	 * host's adapter class in its key, as {"class": "..."}.
	 *
	 * @return the adapter, or null when the network has none for this ad type
	 */
	public static LannoToAdapter buildAdapter(LannoToConfigInterface configInterface, LannoToRation ration, boolean s2s) {
		PlatformInfo pi = LannoToUtilTool.getPlatformInfo(ration.nwid);
		String[] names;
		switch (configInterface.getadslefeeConfigCenter().getAdType()) {
			case 1: names = new String[]{pi.interstitialSdkAdapter, pi.interstitialAdapter}; break;
			case 2: names = new String[]{pi.splashSdkAdapter, pi.splashAdapter}; break;
			case 3: names = new String[]{pi.nativeSdkAdapter, pi.nativeAdapter}; break;
			case 4: names = new String[]{pi.bookSdkAdapter, pi.bookAdapter}; break;
			case 5: names = new String[]{pi.videoSdkAdapter, pi.videoAdapter}; break;
			default: names = new String[]{pi.bannerSdkAdapter, pi.bannerAdapter}; break;
		}
		String className = names[0] != null && names[0].length() > 0 ? names[0] : names[1];
		try {
			if (className == null || className.length() == 0) {
				className = new JSONObject(ration.key).getString("class");
			}
			LannoToAdapter adapter = (LannoToAdapter) Class.forName(className)
					.getConstructor(LannoToConfigInterface.class, LannoToRation.class)
					.newInstance(configInterface, ration);
			adapter.setS2s(s2s);
			return adapter;
		} catch (Throwable e) {
			LannoToLog.e("adslefee SDK", "no adapter for nwid " + ration.nwid + ": " + className, e);
			return null;
		}
	}

	/**
	 * The banner's transition between two ads: 1, 2, 9 and 10 turn the whole banner, 3 fades, 4
	 * to 7 slide in from the right, left, bottom and top (forward) or out the other way.
	 */
	public Animation createAnimation(int transition, ViewGroup view, Activity activity, boolean forward) {
		Animation animation;
		float in = forward ? 1 : 0;
		float out = forward ? 0 : -1;
		switch (transition) {
			case 1: case 2: case 9: case 10:
				animation = new LayoutTransitionAnimation(view.getWidth() / 2f);
				break;
			case 4: animation = slide(forward ? 1 : 0, forward ? 0 : -1, 0, 0); break;
			case 5: animation = slide(forward ? -1 : 0, forward ? 0 : 1, 0, 0); break;
			case 6: animation = slide(0, 0, in, out); break;
			case 7: animation = slide(0, 0, -in, -out); break;
			default: animation = new AlphaAnimation(forward ? 0 : 1, forward ? 1 : 0); break;
		}
		animation.setDuration(700);
		return animation;
	}

	private static Animation slide(float fromX, float toX, float fromY, float toY) {
		return new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
	}

	/** The package a download link is opened in first; none by default. */
	public static String targetPackage = "";

	/**
	 * Opens the intent in the first installed app of the candidate packages, else lets the user
	 * choose.
	 */
	public static void openChooser(Context context, Intent intent, List<String> packages) {
		List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
		for (String pkg : packages) {
			for (ResolveInfo app : apps) {
				if (pkg.equals(app.activityInfo.packageName)) {
					context.startActivity(new Intent(intent).setPackage(pkg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					return;
				}
			}
		}
		context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** Bytes to text that SharedPreferences can keep. */
	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/** The audience stored by LannoToAudienceManage, or null. */
	public static Object getAudience(Activity activity) {
		String stored = activity.getSharedPreferences("lefee_user_filename", 0).getString("lefeiuser", null);
		if (stored == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
			return in.readObject();
		} catch (Exception e) {
			LannoToLog.e("adslefee SDK", "audience read failed", e);
			return null;
		}
	}

	/** Sets a field, also a private one of a superclass; a failure is only logged. */
	public static void setFieldValue(Object target, String name, Object value) {
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				field.set(target, value);
				return;
			} catch (Exception e) {
				// Not declared here: try the superclass.
			}
		}
		LannoToLog.w("adslefee SDK", "no field " + name + " in " + target.getClass().getName());
	}
}
