/*
 * Lists distribution channels, each with a numeric code and a label, and fills lookup maps keyed
 * by code and by label when the class loads.
 */
package com.cyvolia.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道ID
 */
public enum ChannelId {
	CHANNEL_ID_DEFAULT(0,"default"),
	CHANNEL_ID_CMGE(1, "cmge"),
	CHANNEL_ID_EGAME(2, "egame"),
	CHANNEL_ID_360(3, "奇虎360"),
	CHANNEL_ID_CMGEH(4, "cmgeh"),
	CHANNEL_ID_C1wan(5, "c1wan"),
	CHANNEL_ID_C1wan360(6, "c1wan_360"),
	CHANNEL_ID_YYwan(7, "YYwan"),
	CHANNEL_ID_Baina(8, "Baina"),
	CHANNEL_ID_downjoy(9, "DOWN_JOY"),
	CHANNEL_ID_zhidian(10, "ZHI_DIAN"),
	CHANNEL_ID_Sijiu_49(11, "Sijiu"),
	CHANNEL_ID_5Gwan(12,"5Gwan"),
	CHANNEL_ID_AnZhi(13, "AnZhi"),
	CHANNEL_ID_showmeng(14, "shoumeng"),
	CHANNEL_ID_gfan(15, "gfan"),
	CHANNEL_ID_91(16, "91"),
	CHANNEL_ID_UC(17, "uc"),
	CHANNEL_ID_baidu(18, "baidu"),
	CHANNEL_ID_xiaomi(19, "xiaomi"),
	;
	
	public final int code;
	public final String label;

	private static final Map<Integer, ChannelId> idMap;
	private static final Map<String, ChannelId> nameMap;
	static {
		idMap = new HashMap<Integer, ChannelId>();
		nameMap = new HashMap<String, ChannelId>();
		for (ChannelId channelId : copyValues()) {
			// A repeated code makes put return the earlier entry, so class loading fails with
			// ExceptionInInitializerError; repeated labels are not checked, and the later one
			// replaces the earlier in nameMap.
			if (idMap.put(channelId.code, channelId) != null) {
				throw new ExceptionInInitializerError();
			}
			nameMap.put(channelId.label, channelId);
		}
	}

	private ChannelId(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public static ChannelId[] copyValues() {
		// Callers get their own array, so changing it does not touch the enum or the maps.
		return values().clone();
	}

	/**
	 * Prints the numeric code, not the constant name, e.g. CHANNEL_ID_5Gwan prints as 12.
	 */
	public String toString() {
		return String.valueOf(code);
	}

}
