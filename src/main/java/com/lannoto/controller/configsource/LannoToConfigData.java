package com.lannoto.controller.configsource;

import com.lannoto.model.obj.LannoToExtra;
import com.lannoto.model.obj.LannoToRation;

import java.util.List;

/**
 * One config of an app id and ad type: its extra settings and its rations.
 */
public class LannoToConfigData {
	private final LannoToExtra extra;
	private final List<LannoToRation> rationList;

	public LannoToConfigData(LannoToExtra extra, List<LannoToRation> rationList) {
		this.extra = extra;
		this.rationList = rationList;
	}

	public LannoToExtra getExtra() {
		return extra;
	}

	public List<LannoToRation> getRationList() {
		return rationList;
	}
}
