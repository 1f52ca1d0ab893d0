/*
 * Stand-in for the ad SDK's interstitial manager (com.galribex), which is not rebuilt here: it
 * runs the one AdChina ration (type 5, the app's key) through its registered adapter.
 */
package com.galribex.screen.interstitial;

import android.app.Activity;
import android.view.View;

import com.galribex.AdapterRegistry;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.core.LogUtil;
import com.galribex.core.model.Ration;
import com.galribex.interfaces.AdInstlInterface;

public class AdInstlManager {
	private static final String[] ADAPTERS = { "com.galribex.screen.interstitial.adapters.AdChinaAdapter" };
	private static final int ADCHINA_TYPE = 5;

	public Activity activityReference;
	private String key;
	private AdInstlInterface adInstlInterface;

	public AdInstlManager(Activity activity, String key) {
		this.activityReference = activity;
		this.key = key;
	}

	public void setAdViewInterface(AdInstlInterface adInstlInterface) {
		this.adInstlInterface = adInstlInterface;
	}

	public void requestAndshow() {
		AdapterRegistry registry = new AdapterRegistry();
		for (String name : ADAPTERS) {
			try {
				Class.forName(name).getMethod("load", AdapterRegistry.class).invoke(null, registry);
			} catch (Exception e) {
				LogUtil.logDebug("no adapter " + name);
			}
		}
		Ration ration = new Ration();
		ration.type = ADCHINA_TYPE;
		ration.key = key;
		Class<? extends AdViewAdapter> adapterClass = registry.adapterClassForType(ration.type);
		if (adapterClass == null) {
			rotateThreadedPri();
			return;
		}
		try {
			AdViewAdapter adapter = adapterClass.getDeclaredConstructor().newInstance();
			adapter.setRation(ration, this);
			adapter.initAdapter(this, ration);
			adapter.handle();
			adapter.showInstl(activityReference);
		} catch (Exception e) {
			LogUtil.logDebug("adapter failed: " + e);
			rotateThreadedPri();
		}
	}

	public void AdReceiveAd(int type, View view) {
		if (adInstlInterface != null) {
			adInstlInterface.onReceivedAd(type, view);
		}
	}

	/** Moves on to the next ration; there is none, so the request has failed. */
	public void rotateThreadedPri() {
		if (adInstlInterface != null) {
			adInstlInterface.onReceivedAdFailed("no ad");
		}
	}
}
