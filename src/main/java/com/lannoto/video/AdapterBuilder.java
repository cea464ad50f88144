package com.lannoto.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Base64;

import com.lannoto.util.LannoToLog;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the adapter of a ration, and holds the helpers the adapters share.
 */
public class AdapterBuilder {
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
