/*
 * Stand-in for the ad SDK's adapter registry (com.galribex), which is not rebuilt here: adapter
 * classes by network type.
 */
package com.galribex;

import com.galribex.adapters.AdViewAdapter;

import java.util.HashMap;
import java.util.Map;

public class AdapterRegistry {
	private final Map<Integer, Class<? extends AdViewAdapter>> adapters = new HashMap<Integer, Class<? extends AdViewAdapter>>();

	public void register(int type, Class<? extends AdViewAdapter> adapterClass) {
		adapters.put(type, adapterClass);
	}

	public Class<? extends AdViewAdapter> adapterClassForType(int type) {
		return adapters.get(type);
	}
}
