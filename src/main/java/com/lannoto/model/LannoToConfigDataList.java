/*
 * Keeps the configuration data objects that describe ad platform requests in insertion order.
 * Callers append with addConfigData, or use replaceConfigData to leave exactly one entry.
 * getConfigData(true) and getCurConfigData both read the first entry, while getConfigData(false)
 * reads the last. Every read gives null instead of throwing when the list is empty.
 */
package com.lannoto.model;

import com.lannoto.controller.configsource.LannoToConfigData;

import java.util.ArrayList;

/**
 * 请求到多个广告平台的参数信息的集合
 *
 */
public class LannoToConfigDataList {
	private static int count;
	//广告平台的data对象信息集合
	private ArrayList<LannoToConfigData> configDataList;
	//初始化列表及变量
	public LannoToConfigDataList(){
		configDataList = new ArrayList<LannoToConfigData>();
	}
	/**
	 * 得到list的个数
	 */
	public final int getCount() {
		if (configDataList == null) {
			return 0;
		}
		// A null list reports 0, the same as an empty one.
		return configDataList.size();
	}
	/**
	 * first为true时只保留第一个data对象并返回它，否则返回最后一个data对象
	 */
	public final LannoToConfigData getConfigData(boolean first) {
		LannoToConfigData curConfigData;
		if (!first) {
			if (configDataList == null || configDataList.isEmpty()) {
				curConfigData = null;
			} else {
				// Reads without removing, so the list keeps every entry. With entries A, B and C
				// this returns C.
				curConfigData = configDataList.get(configDataList.size() - 1);
			}
		} else {
			// Items are removed from the back until one remains, so the first item is kept and
			// returned. An empty list gives null.
			synchronized (configDataList) {
				while (configDataList.size() > 1) {
					configDataList.remove(configDataList.size() - 1);
				}
			}
			// After the trim, A, B and C leave only A, and A is returned.
			curConfigData = configDataList.isEmpty() ? null : configDataList.get(0);
		}
		return curConfigData;

	}
	/**
	 * 添加data真实数据对象
	 */
	public final boolean addConfigData(LannoToConfigData configData) {
		// ArrayList.add always returns true. Null and duplicate entries are stored as given.
		return configDataList.add(configData);
	}
	/**
	 * 替换真实数据对象
	 */
	public final boolean replaceConfigData(LannoToConfigData configData) {
		if (configDataList != null && configDataList.size() > 0) {
			// Clearing first means the list holds only the new entry afterwards, so
			// getCurConfigData then returns it.
			configDataList.clear();
		}
		return configDataList.add(configData);
	}
	/**
	 * 获取当前真实adlefeeconfigdata
	 */
	public LannoToConfigData getCurConfigData(){
		if (configDataList == null) {
			return null;
		}
		// Returns the first entry, the same one getConfigData(true) keeps, but leaves the rest of
		// the list untouched.
		int size = configDataList.size();
		if (size <= 0) {
			return null;
		}
		return size > 0 ? configDataList.get(0) : configDataList.get(size);
	}
	
}
