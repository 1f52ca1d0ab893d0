/*
 * Loads full-screen or interstitial ads from the AdChina SDK and reports receipt, failure, clicks
 * and impressions to the interstitial manager. The adapter registers itself only when the SDK
 * classes can be loaded. initAdapter reads the context and the display mode, handle builds and
 * starts the matching SDK object, and show or showInstl then displays it. The SDK listener and the
 * show path share the isShow and isRecieved flags, so an ad is shown either when it arrives or on
 * a later showInstl call, whichever comes second.
 */
package com.galribex.screen.interstitial.adapters;

import android.app.Activity;
import android.content.Context;

import com.adchina.android.ads.api.AdFsListener;
import com.adchina.android.ads.api.AdFullScreen;
import com.adchina.android.ads.api.AdInterstitial;
import com.adchina.android.ads.api.AdInterstitialListener;
import com.galribex.AdViewTargeting;
import com.galribex.AdapterRegistry;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.core.LogUtil;
import com.galribex.core.model.Ration;
import com.galribex.screen.AdReportManager;
import com.galribex.screen.interstitial.AdInstlManager;

public class AdChinaAdapter extends AdViewAdapter{
    private Context ctx;
    private int adChinaView = 0;
    /**
     * Class.forName throws ClassNotFoundException when the SDK is not on the classpath, so in that
     * case the adapter is never registered and the exception is swallowed.
     */
    static public void load(AdapterRegistry ar)
    {
        try {
            Class adChina=Class.forName("com.adchina.android.ads.api.AdFsListener");
            if(adChina!=null)
            {
                ar.register(networkType(), AdChinaAdapter.class);
            }
        } catch (ClassNotFoundException e) {

        }
    }

    /**
     * The registry uses 5 as the key that maps this network type to AdChinaAdapter.
     */
    static private int networkType()
    {
        return 5;
    }

    /**
     * Set when an ad arrives before anyone asked to show it; showInstl consumes it and resets it
     * to false.
     */
    boolean isRecieved = false;

    /**
     * Stops only the SDK object that handle created for the current mode; any adChinaView value
     * other than 0 or 1 does nothing.
     */
    public void clear() {
        if (adChinaView == 0) {
            adFs.stop();
        }else if(adChinaView == 1) {
            adItst.stop();
        }
    }

    public void handle() {
        LogUtil.logDebug("Into AdChina");
        if (adChinaView == 0) {
            // The cast means the manager's activityReference must be an Activity.
            adFs = new AdFullScreen((Activity)ctx, ration.key);
            adFs.setAdFsListener(new AdFsListener() {
                @Override
                public void onStartFullScreenLandPage() {

                }

                @Override
                public void onReceiveFullScreenAd() {
                    // For example, if showInstl already ran (isShow true), both flags are cleared
                    // and the ad is shown at once; otherwise isRecieved stays true until showInstl
                    // shows it.
                    isRecieved = true;
                    adInstlMgr.get().AdReceiveAd(ration.type, null);
                    if (isShow) {
                        isShow = false;
                        isRecieved = false;
                        show();
                    }
                }

                @Override
                public void onFinishFullScreenAd() {

                }

                @Override
                public void onFailedToReceiveFullScreenAd() {
                    LogUtil.logDebug("onFailedToReceiveFullScreenAd");
                    if (AdViewTargeting.getRunMode() != AdViewTargeting.RunMode.TEST
                            || adInstlMgr != null)
                    {
                        // Asks the manager to rotate to another ad network after this one fails.
                        adInstlMgr.get().rotateThreadedPri();
                    }
                }

                @Override
                public void onEndFullScreenLandpage() {

                }

                @Override
                public void onDisplayFullScreenAd() {

                }

                @Override
                public void onClickFullScreenAd() {
                    LogUtil.logDebug("onClickFullScreenAd");
                    if(adInstlMgr != null) {
                        // Created lazily here or in show, so click and impression reports share
                        // one instance.
                        if(adReportManager == null) {
                            adReportManager = new AdReportManager( adInstlMgr.get());
                        }
                        adReportManager.reportClick(ration);
                    }
                }
            });
            // start only begins loading; the result arrives later through the listener above.
            adFs.start();
        }else if (adChinaView == 1) {
            adItst = new AdInterstitial((Activity)ctx, ration.key);
            adItst.setAdInterstitialListener(new AdInterstitialListener() {
                @Override
                public void onReceivedItstAd() {
                    isRecieved = true;
                    adInstlMgr.get().AdReceiveAd(ration.type, null);
                    if (isShow) {
                        isShow = false;
                        isRecieved = false;
                        show();
                    }
                }

                @Override
                public void onFailedToReceiveItstAd() {
                    LogUtil.logDebug("onFailedToReceiveItstAd");
                    if (AdViewTargeting.getRunMode() != AdViewTargeting.RunMode.TEST
                            || adInstlMgr != null)
                    {
                        adInstlMgr.get().rotateThreadedPri();
                    }
                }

                @Override
                public void onDisplayItst() {

                }

                @Override
                public void onCloseItst() {

                }

                @Override
                public void onClickItst() {
                    LogUtil.logDebug("onClickItst");
                    if(adInstlMgr != null) {
                        if(adReportManager == null) {
                            adReportManager = new AdReportManager( adInstlMgr.get());
                        }
                        adReportManager.reportClick(ration);
                    }
                }
            });
            adItst.start();
        }
    }

    /**
     * Only one of these two is created, chosen by adChinaView in handle.
     */
    private AdFullScreen adFs;
    private AdInterstitial adItst;

    public void initAdapter(AdInstlManager adInstlMgr, Ration ration) {
        this.ctx = adInstlMgr.activityReference;
        // The mode is copied once at init, so later changes to AdViewTargeting.adChinaView do not
        // affect this adapter.
        this.adChinaView = AdViewTargeting.adChinaView;
    }
	AdReportManager adReportManager;
    /**
     * Displays the ad if handle created it, then reports an impression even when no SDK object
     * exists.
     */
    public void show() {
    	if (adChinaView == 0) {
    		if(adFs != null) {
                adFs.showFs();
    		}
    	}else if (adChinaView == 1) {
    		if(adItst != null) {
    			adItst.showItst();
    		}
    	}

        if (adReportManager == null) {
            adReportManager = new AdReportManager(adInstlMgr.get());
        }
        adReportManager.reportImpression(ration);
    }
    /**
     * Clearing isRecieved before show stops a received ad from being shown twice; the superclass
     * call runs in every case.
     */
    public void showInstl(Context ctx){
        if(isRecieved) {
            isRecieved = false;
            show();
        }
        super.showInstl(ctx);
    }
}
