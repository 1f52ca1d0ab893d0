/*
 * Static helpers that keep ad settings in one private SharedPreferences file named by AD: the SDK
 * key, the banner position, the interstitial switch and the ad click count. Each setter opens the
 * file, writes one key and commits. Each getter reads with a default of an empty string or 0, so
 * unset values mean no key, no banner, no interstitial and zero clicks.
 */
package seldenor.BuildApkLib;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSp {
	
	/**
	 * Every accessor uses this file name; changing it makes previously stored settings
	 * unreachable.
	 */
	private static String AD="ad_info";
	
	//保存签名至SharedPreferences  
    public static void setSdkKey(Context context,String sdkKey){  
        SharedPreferences sp=context.getSharedPreferences(AD, Context.MODE_PRIVATE);  
        SharedPreferences.Editor editor=sp.edit();  
        editor.putString("sdkKey", sdkKey);  
        // commit writes synchronously and blocks until storage is updated, so a getter called
        // right after sees the new value.
        editor.commit();
    }  
      
    //获取签名  
    public static String getSdkKey(Context context){  
        SharedPreferences sp=context.getSharedPreferences(AD, Context.MODE_PRIVATE);  
        String sdkKey=sp.getString("sdkKey",  "");  
        return sdkKey;  
    }  
    
    
    
  //保存横幅广告设置至SharedPreferences  
    public static void setAdBanner(Context context,int adBanner){  
        SharedPreferences sp=context.getSharedPreferences(AD, Context.MODE_PRIVATE);  
        SharedPreferences.Editor editor=sp.edit();  
        editor.putInt("adBanner", adBanner);  
        editor.commit();
    }  
      
    //获取横幅广告设置  
    public static int getAdBanner(Context context){  
        SharedPreferences sp=context.getSharedPreferences(AD, Context.MODE_PRIVATE);  
        // The default of 0 means AppPageActivity shows no banner until a position of 1 or 2 is
        // saved.
        int adBanner=sp.getInt("adBanner",  0);  
        return adBanner;  
    }  
  
    
    
  
  //保存插屏广告设置至SharedPreferences  
    public static void setAdInstl(Context context,int adInstl){  
        SharedPreferences sp=context.getSharedPreferences(AD, Context.MODE_PRIVATE);  
        SharedPreferences.Editor editor=sp.edit();  
        editor.putInt("adInstl", adInstl);  
        editor.commit();
    }  
      
    //获取插屏广告设置  
    public static int getAdInstl(Context context){  
        SharedPreferences sp=context.getSharedPreferences(AD, Context.MODE_PRIVATE);  
        // AppPageActivity treats only the value 1 as enabling the interstitial; 0 and any other
        // value leave it off.
        int adInstl=sp.getInt("adInstl",  0);  
        return adInstl;  
    }  
    
    
  
    
  //保存广告点击次数至SharedPreferences  
    public static void setClickCount(Context context,int clickCount){  
        SharedPreferences sp=context.getSharedPreferences(AD, Context.MODE_PRIVATE);  
        SharedPreferences.Editor editor=sp.edit();  
        editor.putInt("clickCount", clickCount);  
        editor.commit();
    }  
      
    //获取广告点击次数  
    public static int getClickCount(Context context){  
        SharedPreferences sp=context.getSharedPreferences(AD, Context.MODE_PRIVATE);  
        // A missing count starts at 0, so the first click stores 1.
        int clickCount=sp.getInt("clickCount",  0);  
        return clickCount;  
    }  
  

}
