/*
 * Launcher activity that prepares global settings and then opens the app's first page. onCreate
 * stores the server address, language and screen metrics in Global, loads advertising settings
 * from the assets file ad.xml into AppSp, builds an App for the configured identifier and starts a
 * service. Through the IApp callbacks, OnUpdateFinish waits two seconds and opens the first page,
 * either directly or through a login screen. When that screen returns, this activity finishes, and
 * onDestroy then ends the process.
 */
package com.android.acehk.aceapp162218;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.widget.Toast;

import solsalia.com.cn.service.StartService;

import java.io.IOException;
import java.io.InputStream;

import seldenor.BuildApkLib.App;
import seldenor.BuildApkLib.AppPageActivity;
import seldenor.BuildApkLib.AppSp;
import seldenor.BuildApkLib.Global;
import seldenor.BuildApkLib.IApp;
import seldenor.BuildApkLib.LoginActivity;
import seldenor.BuildApkLib.MultiLanguage;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//在这里实现IApp接口
public class main extends Activity implements IApp{
  //使用呈现App
    private App app;
    /**
     * Filled only by getAdInfo; when a tag is absent they stay null or 0 and are still written to
     * AppSp.
     */
    private String sdkKey;
    private int adBanner,adInstl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);	
		Global.serverAddr = DefaultConfig.ServerPath;
		Log.i("Main Server Path=",Global.serverAddr);
		//设置当前语言为中文
		MultiLanguage.setLanguage(MultiLanguage.Language.cn);
		GetScreenDensity();
		
		//获取广告信息
		getAdInfo(this);
		String strAppGuid = DefaultConfig.AppGuid;
		//呈现App
		app = new App(this,strAppGuid);
		StartService.startAppService(this);	
	}
	//读取广告信息
	private void getAdInfo(Context ctx){
		try {
			// A missing ad.xml makes open throw IOException, which is printed; nothing is then
			// written to AppSp.
			InputStream is = ctx.getAssets().open("ad.xml");
            if (is != null)
            	try {
					getAdInfo(is);
				} catch (XmlPullParserException e) {				
					e.printStackTrace();
				}            
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Any later duplicate tag overwrites the earlier value. Non-numeric text in adBanner or
	 * adInstl makes parseInt throw NumberFormatException, which neither catch in the caller
	 * handles.
	 */
	public void getAdInfo(InputStream is) throws XmlPullParserException, IOException{
		
		XmlPullParser parser = Xml.newPullParser();				  
        parser.setInput(is, "UTF-8");   		
        int eventType = parser.getEventType();
        String name = parser.getName();   
        
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	switch(eventType) {
                case XmlPullParser.START_TAG:
                    name = parser.getName();
    				if ("sdkKey".equals(name)) {
						sdkKey = parser.nextText();
					}    		            	
    				if ("adBanner".equals(name)) {
						adBanner = Integer.parseInt(parser.nextText());
					}   
    				if ("adInstl".equals(name)) {
    					adInstl = Integer.parseInt(parser.nextText());
    				}
                    break;
        		default:
        			break;
        	}
        	// nextText leaves the parser on the matching END_TAG, so next() moves on past it.
        	eventType = parser.next(); 
        }
        
		is.close();
		AppSp.setSdkKey(this, sdkKey);
		AppSp.setAdBanner(this, adBanner);
		AppSp.setAdInstl(this, adInstl);
	}		
	protected void onResume() {
		super.onResume();
	}	  
    private void GetScreenDensity(){
    	DisplayMetrics dm=new DisplayMetrics();     
    	getWindowManager().getDefaultDisplay().getMetrics(dm);    
    	Global.setScreenHeight(dm.heightPixels);
    	Global.setScreenWidth(dm.widthPixels);
    	Global.setDensity(dm.density);
    }
	//实现IApp接口
	@Override
	public void OnCheckUpdateFinish() {
		//读取App信息
		if (!app.GetApp())
			Toast.makeText(this, "读取应用信息异常!", Toast.LENGTH_LONG).show();
	}
	
	//实现IApp接口
	@Override
	public void OnUpdateFinish() {
		//进一步读取各资源
		//间隔2秒后再读取App对应资源
        new Handler().postDelayed(new Runnable() {
            // Runs 2000 ms after posting, on the looper of the thread that called OnUpdateFinish.
            public void run() {  
            		    	
            	Bundle bundle = new Bundle();
            	//取首页
            	String strPageName = Global.getApp().getAppPages().get(0).getPageName();
            	// The page name comes from element 0 of the app's page list, so an empty list
            	// throws IndexOutOfBoundsException here.
            	bundle.putString("pagename", strPageName);
    			bundle.putString("frompagename", "");
    			
    			SharedPreferences preferences = getSharedPreferences("PWD", MODE_PRIVATE);
    			
    			// Defaults to false, so with no stored flag the page opens directly; true routes
    			// the same bundle through LoginActivity.
    			boolean IsSetting = preferences.getBoolean("setpassword",false);			
    			if (!IsSetting) {
    				Intent intent = new Intent(main.this, AppPageActivity.class);
    				intent.putExtras(bundle);
    				//转到多页显示页面
    				startActivityForResult(intent,1);
    			}else{
    				Intent mainIntent=new Intent(main.this,LoginActivity.class);
    				mainIntent.putExtras(bundle);
    				startActivityForResult(mainIntent,1);
    			}
    			
    			
            }  
  
        }, 2000); 	
	}
	/**
	 * Both launches use request code 1, so this activity finishes when either returns, whatever
	 * the result code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (requestCode == 1)
		{
			finish();
		}
	}	
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole process, not just this activity.
		System.exit(0);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed; while the app state is not normal, pressing it runs
		// OnCheckUpdateFinish to load the app.
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{	
			//如果在检测升级阶段，实现接口OnCheckUpdateFinish()后，跳转到App首页面
			if (app.curState != App.AppState.asNormal) 
				OnCheckUpdateFinish();  
		}	  
		else 
			b = super.onKeyDown(keyCode, event);
		return b;

	}
}
