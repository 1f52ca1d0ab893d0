/*
 * Adds ads to the activity based on settings stored through AppSp. onCreate reads the SDK key and
 * the banner and interstitial settings, then builds a banner view, schedules an interstitial
 * request, or both. Both ad objects report back through the listener methods below, with this
 * activity as the listener. Only a click does real work: it bumps a persisted counter and posts it
 * through SendAdClickCount. A close event marks the banner closed.
 */
package seldenor.BuildApkLib;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galribex.AdViewStream;
import com.galribex.AdViewTargeting;
import com.galribex.interfaces.AdInstlInterface;
import com.galribex.interfaces.AdViewInterface;
import com.galribex.screen.interstitial.AdInstlManager;

public class AppPageActivity extends BaseAppActivity implements AdViewInterface,AdInstlInterface{	
	private AdViewStream adStream;
	private LinearLayout layout;
	private AdInstlManager adInstlManager;
	private String SDKKEY;
	private String URL="http://stats.example/uploadClientLog.action";

	
	  @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKKEY=AppSp.getSdkKey(this);
		// A banner value of 0 means no banner; 1 and 2 pick the bottom or top edge in
		// showAdBanner. The smart banner size is set only after the banner view has been built.
		if(AppSp.getAdBanner(this)!=0){
		showAdBanner();
		AdViewTargeting.setAdSize(AdViewTargeting.AdSize.BANNER_SMART);
		}
		if(AppSp.getAdInstl(this)==1){
		showAdInStl();		
		}
	}
	  
	  
	  
	/**
	 * Replaces any earlier banner: it marks the old view closed, detaches it from the content root
	 * and clears layout. It then builds a fresh view keyed by SDKKEY and overlays it with
	 * addContentView, so the subclass's own layout stays in place underneath.
	 */
	public void  showAdBanner(){		
	  if (adStream != null){
		adStream.setClosed(true);
	  }
	  if (adStream != null){
		ViewGroup rootView = (ViewGroup)this.findViewById(android.R.id.content);
		for(int i=0;i<rootView.getChildCount();i++){
			if(rootView.getChildAt(i)==adStream){
				rootView.removeView(adStream);
			}
		}
	  }
	  if (layout != null){
		layout.removeAllViews();
	  }		
	  adStream = new AdViewStream(this, SDKKEY);
	  adStream.setAdViewInterface(this);	  
	  FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
	          // Any other nonzero value leaves gravity unset, so the FrameLayout default placement
	          // applies.
	          if(AppSp.getAdBanner(this)==1){
	          params.gravity=Gravity.BOTTOM|Gravity.CENTER;
	          }else if(AppSp.getAdBanner(this)==2){
	          params.gravity=Gravity.TOP|Gravity.CENTER;
	          }
	  addContentView(adStream, params);
	}
	
	private void showAdInStl(){
		 AdViewTargeting.setBannerSwitcherMode(AdViewTargeting.BannerSwitcher.CANCLOSED);
		 AdViewTargeting.setInstlSwitcherMode(AdViewTargeting.InstlSwitcher.CANCLOSED); 
		 AdViewTargeting.setAdWidthHeight(300, 250);		 
		 AdViewTargeting.setAdChinaView(0);
		 adInstlManager = new AdInstlManager(this, SDKKEY);		
		 adInstlManager.setAdViewInterface(this);
		  // The request is posted to the main thread with a 5 ms delay, so it runs after onCreate
		  // has returned.
		  new Handler().postDelayed(new Runnable() {
		 			@Override
		 			public void run() {
		 				adInstlManager.requestAndshow();
		 			}
		 		}, 5);
	}

	@Override
	public void onDisplayAd() {
		
	}

	@Override
	public void onReceivedAd(int arg0, View arg1) {
		
	}

	@Override
	public void onReceivedAdFailed(String error) {
		
	}

	
	@Override
	public void onClickAd() {
		// The count is read and written back through shared preferences, so it survives restarts
		// before the current total is sent.
		AppSp.setClickCount( getApplicationContext(), AppSp.getClickCount( getApplicationContext())+1);
		SendAdClickCount adClickCount=new SendAdClickCount(this);
		adClickCount.execute(new String[]{URL});		
	}

	@Override
	public void onClosedAd() {
		adStream.setClosed(true);			
	}


	@Override
	public void onAdDismiss() {
		
	}
	


}
