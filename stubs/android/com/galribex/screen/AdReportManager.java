/*
 * Stand-in for the ad SDK's report manager (com.galribex), which is not rebuilt here: it counts
 * impressions and clicks per ration instead of sending them to the ad server.
 */
package com.galribex.screen;

import com.galribex.core.LogUtil;
import com.galribex.core.model.Ration;
import com.galribex.screen.interstitial.AdInstlManager;

import java.util.HashMap;
import java.util.Map;

public class AdReportManager {
	private static final Map<String, Integer> impressions = new HashMap<String, Integer>();
	private static final Map<String, Integer> clicks = new HashMap<String, Integer>();

	public AdReportManager(AdInstlManager manager) {
	}

	private static String name(Ration ration) {
		return ration.type + "/" + ration.key;
	}

	private static void add(Map<String, Integer> counts, Ration ration) {
		Integer n = counts.get(name(ration));
		counts.put(name(ration), n == null ? 1 : n + 1);
		LogUtil.logDebug(name(ration) + " reported " + counts.get(name(ration)));
	}

	public void reportImpression(Ration ration) {
		add(impressions, ration);
	}

	public void reportClick(Ration ration) {
		add(clicks, ration);
	}

	public static int impressions(Ration ration) {
		Integer n = impressions.get(name(ration));
		return n == null ? 0 : n;
	}

	public static int clicks(Ration ration) {
		Integer n = clicks.get(name(ration));
		return n == null ? 0 : n;
	}
}
