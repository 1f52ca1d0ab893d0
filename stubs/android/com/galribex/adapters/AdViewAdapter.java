/*
 * Stand-in for the ad SDK's adapter base (com.galribex), which is not rebuilt here.
 */
package com.galribex.adapters;

import android.content.Context;

import com.galribex.core.model.Ration;
import com.galribex.screen.interstitial.AdInstlManager;

import java.lang.ref.WeakReference;

public abstract class AdViewAdapter {
	protected Ration ration;
	protected WeakReference<AdInstlManager> adInstlMgr;
	/** Set by showInstl: a show was asked for before the ad arrived. */
	protected boolean isShow = false;

	public void setRation(Ration ration, AdInstlManager manager) {
		this.ration = ration;
		this.adInstlMgr = new WeakReference<AdInstlManager>(manager);
	}

	public abstract void initAdapter(AdInstlManager adInstlMgr, Ration ration);

	public abstract void handle();

	public abstract void show();

	public abstract void clear();

	public void showInstl(Context ctx) {
		isShow = true;
	}
}
