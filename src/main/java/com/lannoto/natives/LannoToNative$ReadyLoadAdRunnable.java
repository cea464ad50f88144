package com.lannoto.natives;

import com.lannoto.controller.configsource.LannoToConfigCenter;
import com.lannoto.natives.controller.LannoToNativeCore;

public class LannoToNative$ReadyLoadAdRunnable implements Runnable {
		private LannoToNative lannoToNative;
		private LannoToNative requester;
		private LannoToConfigCenter configCenter;
		private int adCount;

		public LannoToNative$ReadyLoadAdRunnable(LannoToNative lannoToNative, LannoToNative requester, LannoToConfigCenter configCenter, int adCount) {
			this.lannoToNative = lannoToNative;
			this.requester = requester;
			this.configCenter = configCenter;
			this.adCount= adCount;
		}
		@Override
		public void run() {
			// The core is created on the first run and reused. Later runs keep the activity and
			// listener it was built with.
			if (lannoToNative.core == null) {
				lannoToNative.core = new LannoToNativeCore(requester,requester.appId,configCenter,lannoToNative.activity,lannoToNative.listener);
			}
			// adCount was fixed when this runnable was posted.
			lannoToNative.core.startRequestAd_LannoToNative(adCount);
		}
	}
