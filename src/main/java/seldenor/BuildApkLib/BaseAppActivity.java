/*
 * Builds one screen at run time from a page description in the XML document held by
 * Global.getApp(). onCreate reads the page name from the intent extras, works out width and height
 * scale factors, then calls GenerateViewsFromXml. That method finds the matching page element and
 * hands each recognised child element to a Parse method, which creates the widget, scales its
 * design coordinates and places it on one AbsoluteLayout. Taps on linked widgets, swipes and the
 * back key all go through OpenActivity, which starts AppPageActivity for the target page and
 * finishes this one. A global page list records visited names so the back key can reopen the
 * previous page, and onResume and onPause send online/offline reports.
 */
package seldenor.BuildApkLib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import solsalia.com.cn.service.statistic.StatsImReport;

import com.android.acehk.aceapp162218.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import xs.RSS.XsRSSView;
import xs.View.XsAirline;
import xs.View.XsMediaPlayerView;
import xs.View.XsVideoView;
import xs.View.XsWebSearch;

@SuppressLint("NewApi") 
public class BaseAppActivity extends Activity implements GestureDetector.OnGestureListener {

	/**
	 * Per-widget data stored as the view's tag. name comes from the element's name attribute and
	 * openActivityName from its trimmed text content. Click listeners read the tag back at click
	 * time to learn which page to open.
	 */
	public class ViewInfo {
		public String name;
		public String openActivityName;
		public String vfStr;
		public int vfInt;
		public boolean vfBoolean;
		
		public void setName(String name){
			this.name=name;
		}
		
		public String getName(){
			return this.name;
		}
		
		public void setOpenActivityName(String oan){
			this.openActivityName=oan;
		}
		
		public String getOpenActivityName(){
			return this.openActivityName;
		}
		
		public void setVfStr(String vfStr){
			this.vfStr=vfStr;
		}
		
		public String getVfStr(){
			return this.vfStr;
		}
		
		public void setVfInt(int vfInt){
			this.vfInt=vfInt;
		}
		
		public int getVfInt(){
			return this.vfInt;
		}
		
		public void setVfBoolean(boolean vfBoolean){
			this.vfBoolean=vfBoolean;
		}
		
		public boolean isVfBoolean(){
			return this.vfBoolean;
		}
	}
	
	/**
	 * Asset manager used by GetResImage, both for asset images and as the fallback when a file is
	 * missing from the app's files directory.
	 */
	AssetManager am;

	/**
	 * Receives every touch that reaches the activity through onTouchEvent and calls back into the
	 * OnGestureListener methods below; only onFling acts on what it reports.
	 */
	GestureDetector detector;
	
	/**
	 * Most Parse methods append the widget they create to one of these lists. StopVideoAudio walks
	 * videoList and mediaPlayerList, and the navigation bar and back key act only on
	 * webList.get(0), the first web element parsed.
	 */
	List<Button> buttonList;
	List<TextView> labelList;
	List<EditText> textList;
	List<ImageView> imageList;
	List<WebView> webList;
	List<XsVideoView> videoList;
	List<XsMediaPlayerView> mediaPlayerList;
	List<XsRSSView> rssViewList;
	List<XsAirline> airlineList;

	public LinearLayout banner;
	ImageView adView;
	/**
	 * The only content view; every widget is added to it with absolute pixel coordinates, so
	 * overlapping elements stack in parse order.
	 */
	AbsoluteLayout abslayout;

	/**
	 * Cancelled and purged on every exit path (menu, dialogs, OpenActivity) before finish is
	 * called.
	 */
	Timer timer=new Timer();
	
	MediaController mc;

	/**
	 * Taken from the "pagename" extra; OpenActivity passes it on as "frompagename" to the next
	 * page.
	 */
	String pageName;
	String fromPageName;
	/**
	 * True only when the matched page is the first page element in document order; the back key
	 * then offers to exit instead of popping the page list.
	 */
	boolean firstPage;
	/**
	 * Position of the matched page among all page elements; onFling uses it to index
	 * Global.getApp().getAppPages(), so that list must follow the same order.
	 */
	int pageIndex;
	/**
	 * Set to "web" as soon as a web element is parsed, which switches onKeyDown to WebView history
	 * navigation.
	 */
	String viewType="";

	/**
	 * Loading dialog shown by ParseWebView and dismissed by its WebChromeClient once loading
	 * progress reaches 80.
	 */
	AlertDialog waitDlg;

	/**
	 * Multipliers from design coordinates in the XML to screen pixels; every Parse method reads
	 * them, so they must be set before GenerateViewsFromXml runs.
	 */
	float widthZoomRate;
	float heightZoomRate;
	
	
	/**
	 * Pending upload callback from the WebView file chooser. It is non-null while a chooser is
	 * open, so a second request is ignored until onActivityResult delivers a result and clears it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Request code passed to startActivityForResult for the chooser and matched in
	 * onActivityResult.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1;
	StatsImReport sir=null;
	
	
	@Override  
    public void onCreate(Bundle savedInstanceState)  
    {  
        // requestWindowFeature below must run before setContentView, which is why the window setup
        // comes first.
        super.onCreate(savedInstanceState);
     // 设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置全屏
        if(this.getString(R.string.is_taobao).equals("否"))
        {
	        // The full-screen flag is set only when the string resource equals this fixed literal.
	        // Otherwise the status bar stays, and setFuctionItemClickListenner lifts its bar by
	        // the status bar height.
	        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

		// Long press is enabled, but onLongPress has an empty body.
		detector =new GestureDetector(this);
		detector.setIsLongpressEnabled(true);	
		// The layout becomes the content view before any widget exists; the Parse methods add
		// children to it afterwards.
		abslayout = new AbsoluteLayout(this);
		setContentView(abslayout);
		
		am=getResources().getAssets();
		
		buttonList=new ArrayList<Button>();
		labelList=new ArrayList<TextView>();
		textList=new ArrayList<EditText>();
		imageList=new ArrayList<ImageView>();
		webList=new ArrayList<WebView>();
		videoList=new ArrayList<XsVideoView>();
		mediaPlayerList=new ArrayList<XsMediaPlayerView>();
		rssViewList=new ArrayList<XsRSSView>();
		airlineList=new ArrayList<XsAirline>();
		airlineList=new ArrayList<XsAirline>();
		
		// getExtras() must return a bundle, so this activity has to be started with the "pagename"
		// extra, as OpenActivity does.
		pageName=getIntent().getExtras().getString("pagename");
		fromPageName=getIntent().getExtras().getString("frompagename");
		
        if(Global.getApp().isFullScreen())
        {
			// Width scale is the plain ratio, e.g. a 1080-pixel screen for a 720-wide design gives
			// 1.5. Height scale adds getRateInc and keeps two decimals: 1776/1280 = 1.3875, plus
			// 0.005 = 1.3925, times 100 truncated to 139, giving 1.39.
			widthZoomRate=Float.valueOf(Global.getScreenWidth())/Float.valueOf(Global.getApp().getAppSupportWidth());
			heightZoomRate=Float.valueOf((int)((Float.valueOf(Global.getScreenHeight())/Float.valueOf(Global.getApp().getAppSupportHeight())+getRateInc())*100.0f)/100.0f);
        }
        else
        {
        	// When the app is not full screen, design coordinates are used as pixels unchanged.
        	widthZoomRate=1.0f;
        	heightZoomRate=1.0f;
        }
		// Runs after both scale factors are set, because every Parse method multiplies by them.
		GenerateViewsFromXml();
		
		// Created after the views exist. onResume and onPause dereference it, and both run only
		// after onCreate.
		sir=new StatsImReport(this);
	}
		
	/**
	 * Added before the height scale is truncated to hundredths. Half of 0.01 makes the truncation
	 * round to the nearest hundredth instead of always rounding down. The method is public, so a
	 * subclass can change it.
	 */
	public float getRateInc(){
		return 0.005f;
	}
	
	/**
	 * With isAssets true the image is opened from assets. Otherwise a file of that name in
	 * getFilesDir() is preferred and assets are the fallback. Any IOException yields null, which
	 * the callers pass straight to setBackgroundDrawable or setImageDrawable.
	 */
	public Drawable GetResImage(boolean isAssets,String imagePath){
		Drawable drawable=null;
		try{
			if(isAssets)
			{
				drawable=Drawable.createFromStream(am.open(imagePath),imagePath);
			}
			else
			{
				File file=new File(this.getFilesDir()+ "/"+imagePath);
				if(file.exists())
				{
					drawable= Drawable.createFromPath(this.getFilesDir()+ "/"+imagePath);
				}
				else
				{
					drawable=Drawable.createFromStream(am.open(imagePath),imagePath);
				}
			}
		}catch(IOException e){ 
			drawable=null; 
		}
		return drawable;
	}
	
	/**
	 * getElementsByTagName searches the whole tree, and every page whose name matches
	 * case-insensitively is processed, not just the first. Any exception, such as a page without a
	 * name attribute or a bad number, is printed and ends parsing; widgets added before the
	 * failure stay on screen.
	 */
	public void GenerateViewsFromXml(){
		Document xmldoc=Global.getApp().getXmlDoc();
		String pagename=pageName;
		try{
			NodeList nodeList = xmldoc.getDocumentElement().getElementsByTagName("page"); 	
		    for(int i=0;i<nodeList.getLength();i++)
		    {
		        Node nd=nodeList.item(i);
		        // Every page element checked before the match needs a name attribute, or
		        // getNamedItem returns null and the NullPointerException ends the scan.
		        if(nd.getAttributes().getNamedItem("name").getNodeValue().equalsIgnoreCase(pagename))
		        {
		        	// The page name is also appended to the global page list here; onKeyDown pops
		        	// it when going back.
		        	pageIndex=i;
		        	if(i==0)
		        	{
		        		firstPage=true;
		        	}
		        	else
		        	{
		        		firstPage=false;
		        	}
		        	
		        	//Add page name to Global App. GoBack or GoFoward use it
		        	Global.getApp().getPageList().add(pagename);
		        	
		        	//////////
		        	//Set Background
		        	/////////
		        	Node ipageBackgroundColorAttr=nd.getAttributes().getNamedItem("backgroundcolor");
		        	// Colours are hex RGB strings without alpha, made opaque by adding 0xff000000:
		        	// "FF8800" becomes 0xFFFF8800. An empty value is skipped, and non-hex text
		        	// throws NumberFormatException, which the outer catch handles.
		        	if(ipageBackgroundColorAttr!=null&&ipageBackgroundColorAttr.getNodeValue().length()>0)
		        	{
		        		abslayout.setBackgroundColor( 0xff000000 +Integer.parseInt(ipageBackgroundColorAttr.getNodeValue(), 16));
		        	}
		        	Node ipageBackgroundAttr=nd.getAttributes().getNamedItem("background");
		        	// Applied after the colour, so an image replaces the colour when both are
		        	// given. Only the part after the last '/' is looked up: "img/bg.png" becomes
		        	// "bg.png".
		        	if(ipageBackgroundAttr!=null)
		        	{
		        		abslayout.setBackgroundDrawable(GetResImage(Global.getApp().isAssets(),
		        				ipageBackgroundAttr.getNodeValue().substring(ipageBackgroundAttr.getNodeValue().lastIndexOf("/")+1)));
		        	}

		        	// Child nodes include whitespace text nodes named "#text", which match none of
		        	// the element names below and are skipped.
		        	NodeList cnodeList = nd.getChildNodes(); 
		        	
		    		for(int j=0;j<cnodeList.getLength();j++)
		    		{
		    			Node cnd=cnodeList.item(j);
		    			if(cnd.getNodeName().equals("button"))
		    			{
		    				ParseButtonView(cnd);
		    			}
		    			else if(cnd.getNodeName().equals("label"))
		    			{
		    				ParseLabelView(cnd);
		    			}
		    			else if(cnd.getNodeName().equals("text"))
		    			{
		    				ParseTextView(cnd);
		    			}
		    			else if(cnd.getNodeName().equals("image"))
		    			{
		    				ParseImageView(cnd);
		    			}
		    			else if(cnd.getNodeName().equals("web"))
		    			{
		    				// viewType is set before parsing, so it stays "web" even if
		    				// ParseWebView throws part-way.
		    				viewType="web";
		    				ParseWebView(cnd);
		    			}
		    			else if(cnd.getNodeName().equals("video"))
		    			{
		    				ParseVideoView(cnd);
		    			}
		    			else if(cnd.getNodeName().equals("audio"))
		    			{
		    				ParseAudioView(cnd);
		    			}
		    			else if(cnd.getNodeName().equals("rss")&&this.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		    			{
		    				// getRequestedOrientation returns what the activity asked for, not the
		    				// current rotation. This element and the four kinds below are built
		    				// only when portrait was requested explicitly.
		    				ParseRSSView(cnd);
		    			}
		    			else if(cnd.getNodeName().equals("discuss")&&this.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		    			{
		    				ParseDiscussView(cnd);
		    			}
		    			else if(cnd.getNodeName().equals("map")&&this.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		    			{
		    				ParseMapView(cnd);
		    			}
		    			else if(cnd.getNodeName().equals("airline")&&this.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		    			{
		    				ParseAirlineView(cnd);
		    			}
		    			else if(cnd.getNodeName().equals("search")&&this.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		    			{
		    				ParseWebSearchView(cnd);
		    			}
		    		}
		        }
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a centred button. The name and the trimmed text content go into the ViewInfo tag, and
	 * a non-empty text makes the button open that page when clicked.
	 */
	public void ParseButtonView(Node cnd)
	{
		Button ibutton=new Button(this);
		
		ViewInfo vi=new ViewInfo();
		Node ibuttonNameAttr=cnd.getAttributes().getNamedItem("name");
		if(ibuttonNameAttr!=null)
		{
			vi.setName(ibuttonNameAttr.getNodeValue());
			// The tag is set here only when a name exists; the link branch below sets it again, so
			// a button with text but no name still gets a tag.
			ibutton.setTag(vi);
		}
		
		Node ibuttonTextAttr=cnd.getAttributes().getNamedItem("text");
		if(ibuttonTextAttr!=null)
		{
			ibutton.setText(ibuttonTextAttr.getNodeValue());
		}
		
		Node ibuttonTextColorAttr=cnd.getAttributes().getNamedItem("textcolor");
		if(ibuttonTextColorAttr!=null&&ibuttonTextColorAttr.getNodeValue().length()>0)
		{
			ibutton.setTextColor(0xff000000 +Integer.parseInt(ibuttonTextColorAttr.getNodeValue(), 16));
		}
		
		int ibuttonL=0;
		int ibuttonT=0;
		int ibuttonW=0;
		int ibuttonH=0;
		
		Node ibuttonXAttr=cnd.getAttributes().getNamedItem("x");
		if(ibuttonXAttr!=null)
		{
			// Coordinates are truncated after scaling: x="101" at rate 1.5 gives 151.
			ibuttonL=(int) (Integer.valueOf(ibuttonXAttr.getNodeValue())*widthZoomRate);
		}
		
		Node ibuttonYAttr=cnd.getAttributes().getNamedItem("y");
		if(ibuttonYAttr!=null)
		{
			ibuttonT=(int) (Integer.valueOf(ibuttonYAttr.getNodeValue())*heightZoomRate);
		}
		
		Node ibuttonWidthAttr=cnd.getAttributes().getNamedItem("width");
		if(ibuttonWidthAttr!=null)
		{
			// A scaled size that truncates to 0 is raised to 1, e.g. width "1" at rate 0.5. A
			// missing attribute leaves 0, which gives the view no size.
			if(((int) (Integer.valueOf(ibuttonWidthAttr.getNodeValue())*widthZoomRate))==0)
			{
				ibuttonW=1;
			}
			else
			{
				ibuttonW=(int) (Integer.valueOf(ibuttonWidthAttr.getNodeValue())*widthZoomRate);
			}
		}
		
		Node ibuttonHeightAttr=cnd.getAttributes().getNamedItem("height");
		if(ibuttonHeightAttr!=null)
		{
			if(((int) (Integer.valueOf(ibuttonHeightAttr.getNodeValue())*heightZoomRate))==0)
			{
				ibuttonH=1;
			}
			else
			{
				ibuttonH=(int) (Integer.valueOf(ibuttonHeightAttr.getNodeValue())*heightZoomRate);
			}
		}
		
		Node ibuttonTextSizeAttr=cnd.getAttributes().getNamedItem("textsize");
		if(ibuttonTextSizeAttr!=null)
		{
			// setTextSize(float) takes sp. Dividing the scaled pixel size by density converts it:
			// 20 × 1.5 / 3.0 = 10 sp, which is 30 px at density 3 with default font scale.
			ibutton.setTextSize(Integer.valueOf(ibuttonTextSizeAttr.getNodeValue())*widthZoomRate/Global.getDensity());
		}
		
		ibutton.setGravity(Gravity.CENTER);

		// Horizontal padding is 15% of the scaled width on each side: width 200 gives 30 px left
		// and right, leaving 140 for the text.
		ibutton.setPadding(ibuttonW*15/100, 0, ibuttonW*15/100, 0);

		Node ibuttonBackgroundAttr=cnd.getAttributes().getNamedItem("background");
		if (ibuttonBackgroundAttr != null&&ibuttonBackgroundAttr.getNodeValue().length()>0)
		{
			ibutton.setBackgroundDrawable(GetResImage(Global.getApp().isAssets(),
				ibuttonBackgroundAttr.getNodeValue().substring(ibuttonBackgroundAttr.getNodeValue().lastIndexOf("/")+1)));
		}
		
		
		for(int k=0;k<cnd.getChildNodes().getLength();k++)
		{
			// Only the first text node is examined, and the loop stops there even when it is empty.
			// The length check uses the untrimmed value.
			if(cnd.getChildNodes().item(k).getNodeType()==Node.TEXT_NODE)
			{
				if(cnd.getChildNodes().item(k).getNodeValue().length()>0)
				{
					// The trimmed text is the target page name; OpenActivity opens it, or asks to
					// exit when it is "end".
					vi.setOpenActivityName(cnd.getChildNodes().item(k).getNodeValue().trim());
					ibutton.setTag(vi);
					ibutton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							  
							  // The listener reads the tag from the clicked view instead of the
							  // captured ViewInfo, so a later setTag changes the target.
							  ViewInfo vi=(ViewInfo)v.getTag();
							  OpenActivity(vi.getOpenActivityName());
						  } 
						});
				}
				break;
			}
		}
		
		buttonList.add(ibutton);
		
		
		// AbsoluteLayout.LayoutParams takes width, height, x, y in that order.
		AbsoluteLayout.LayoutParams ibuttonlp=new AbsoluteLayout.LayoutParams(ibuttonW,ibuttonH,ibuttonL,ibuttonT);
		abslayout.addView(ibutton,ibuttonlp);
	}
	
	/**
	 * Builds a TextView. Unlike buttons, its width and height are not clamped to 1, so a missing
	 * or zero-scaled size stays 0.
	 */
	public void ParseLabelView(Node cnd)
	{
		TextView itextView=new TextView(this);
		
		ViewInfo vi=new ViewInfo();
		Node itextViewNameAttr=cnd.getAttributes().getNamedItem("name");
		if(itextViewNameAttr!=null)
		{
			vi.setName(itextViewNameAttr.getNodeValue());
			itextView.setTag(vi);
		}
		

		Node itextViewTextAttr=cnd.getAttributes().getNamedItem("text");

		if(itextViewTextAttr!=null)
		{
			try 
			{
				// The text attribute is treated as Base64 of UTF-8 bytes first; if decoding
				// throws, the raw attribute is shown instead.
				itextView.setText(new String(ConvertBase64.decode(itextViewTextAttr.getNodeValue()),"UTF-8"));
			} 
			catch (Exception e) 
			{
				itextView.setText(itextViewTextAttr.getNodeValue());
			}
		}
		
		Node itextViewTextColorAttr=cnd.getAttributes().getNamedItem("textcolor");
		if(itextViewTextColorAttr!=null&&itextViewTextColorAttr.getNodeValue().length()>0)
		{
			itextView.setTextColor(0xff000000 +Integer.parseInt(itextViewTextColorAttr.getNodeValue(), 16));
		}
		
		Node itextViewTextSizeAttr=cnd.getAttributes().getNamedItem("textsize");
		if(itextViewTextSizeAttr!=null)
		{
			itextView.setTextSize(Integer.valueOf(itextViewTextSizeAttr.getNodeValue())*widthZoomRate/Global.getDensity());
		}
		
		int itextViewL=0;
		int itextViewT=0;
		int itextViewW=0;
		int itextViewH=0;
		
		Node itextViewXAttr=cnd.getAttributes().getNamedItem("x");
		if(itextViewXAttr!=null)
		{
			itextViewL=(int) (Integer.valueOf(itextViewXAttr.getNodeValue())*widthZoomRate);
		}
		
		Node itextViewYAttr=cnd.getAttributes().getNamedItem("y");
		if(itextViewYAttr!=null)
		{
			itextViewT=(int) (Integer.valueOf(itextViewYAttr.getNodeValue())*heightZoomRate);
		}
		
		Node itextViewWidthAttr=cnd.getAttributes().getNamedItem("width");
		if(itextViewWidthAttr!=null)
		{
			itextViewW=(int) (Integer.valueOf(itextViewWidthAttr.getNodeValue())*widthZoomRate);
		}
		
		Node itextViewHeightAttr=cnd.getAttributes().getNamedItem("height");
		if(itextViewHeightAttr!=null)
		{
			itextViewH=(int) (Integer.valueOf(itextViewHeightAttr.getNodeValue())*heightZoomRate);
		}
		
		Node itextViewBackgroundColorAttr=cnd.getAttributes().getNamedItem("backgroundcolor");
		if(itextViewBackgroundColorAttr!=null&&itextViewBackgroundColorAttr.getNodeValue().length()>0)
		{
			itextView.setBackgroundColor(0xff000000 +Integer.parseInt(itextViewBackgroundColorAttr.getNodeValue(), 16));
		}

		Node itextViewAlignmentAttr=cnd.getAttributes().getNamedItem("alignment");
		if(itextViewAlignmentAttr!=null)
		{
			// The integer goes straight to setGravity, so the XML must hold Gravity flag values,
			// e.g. 17 for Gravity.CENTER.
			itextView.setGravity(Integer.valueOf(itextViewAlignmentAttr.getNodeValue()));
		}
		
		Node itextViewLineheighttAttr=cnd.getAttributes().getNamedItem("lineheight");
		if(itextViewLineheighttAttr!=null)
		{
			// The value is extra spacing in pixels added to each line with multiplier 1; it is not
			// scaled by the zoom rates.
			itextView.setLineSpacing(Float.parseFloat(itextViewLineheighttAttr.getNodeValue()), 1);
		}
		
		for(int k=0;k<cnd.getChildNodes().getLength();k++)
		{
			if(cnd.getChildNodes().item(k).getNodeType()==Node.TEXT_NODE)
			{
				if(cnd.getChildNodes().item(k).getNodeValue().length()>0)
				{
					vi.setOpenActivityName(cnd.getChildNodes().item(k).getNodeValue().trim());
					itextView.setTag(vi);
					itextView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
						  
						  ViewInfo vi=(ViewInfo)v.getTag();
						  OpenActivity(vi.getOpenActivityName());
					  } 
					});
				}
				break;
			}
		}
		
		// Lets text longer than the fixed height scroll inside the label.
		itextView.setMovementMethod(ScrollingMovementMethod.getInstance());

		labelList.add(itextView);
		
		AbsoluteLayout.LayoutParams itextViewlp=new AbsoluteLayout.LayoutParams(itextViewW,itextViewH,itextViewL,itextViewT);
		abslayout.addView(itextView,itextViewlp);
	}
	
	/**
	 * Builds an EditText. Its tag is always set, even without a name, and its initial content
	 * comes from the element's first text node.
	 */
	public void ParseTextView(Node cnd)
	{
		EditText ieditText=new EditText(this);
		ViewInfo vi=new ViewInfo();
		ieditText.setSingleLine(false);
		Node ieditTextNameAttr=cnd.getAttributes().getNamedItem("name");
		if(ieditTextNameAttr!=null)
		{
			vi.setName(ieditTextNameAttr.getNodeValue());
		}
		// Set unconditionally, so code reading the tag of a text field always finds a ViewInfo.
		ieditText.setTag(vi);
		
		Node ieditTextColorAttr=cnd.getAttributes().getNamedItem("textcolor");
		if(ieditTextColorAttr!=null&&ieditTextColorAttr.getNodeValue().length()>0)
		{
			ieditText.setTextColor(0xff000000 +Integer.parseInt(ieditTextColorAttr.getNodeValue(), 16));
		}	
		
		Node ieditTextTextSizeAttr=cnd.getAttributes().getNamedItem("textsize");
		if(ieditTextTextSizeAttr!=null)
		{
			ieditText.setTextSize(Integer.valueOf(ieditTextTextSizeAttr.getNodeValue())*widthZoomRate/Global.getDensity());
		}
		
		// B: bold, I: italic, L: underline
		Node ieditTextTextStyleAttr=cnd.getAttributes().getNamedItem("textstyle");

		if(ieditTextTextStyleAttr!=null)
		{
			// Each character adds a style: "BI" gives BOLD|ITALIC (3), while "L" underlines
			// through the paint. Unknown characters are ignored, and the typeface is set only when
			// the attribute exists.
			int tf=0;
			for(int t=0;t<ieditTextTextStyleAttr.getNodeValue().length();t++)
			{
				if(ieditTextTextStyleAttr.getNodeValue().charAt(t)=='B')
				{
					tf|=android.graphics.Typeface.BOLD;
				}
				else if (ieditTextTextStyleAttr.getNodeValue().charAt(t)=='I')
				{
					tf|=android.graphics.Typeface.ITALIC;
				}	
				else if (ieditTextTextStyleAttr.getNodeValue().charAt(t)=='L')
				{
					 TextPaint tp = ieditText.getPaint();    
					 tp.setUnderlineText(true);
				}
			}
			
			ieditText.setTypeface(android.graphics.Typeface.DEFAULT,tf);
		}
		
		int ieditTextL=0;
		int ieditTextT=0;
		int ieditTextW=0;
		int ieditTextH=0;
		
		Node ieditTextXAttr=cnd.getAttributes().getNamedItem("x");
		if(ieditTextXAttr!=null)
		{
			ieditTextL=(int) (Integer.valueOf(ieditTextXAttr.getNodeValue())*widthZoomRate);
		}
		
		Node ieditTextYAttr=cnd.getAttributes().getNamedItem("y");
		if(ieditTextYAttr!=null)
		{
			ieditTextT=(int) (Integer.valueOf(ieditTextYAttr.getNodeValue())*heightZoomRate);
		}
		
		Node ieditTextWidthAttr=cnd.getAttributes().getNamedItem("width");
		if(ieditTextWidthAttr!=null)
		{
			ieditTextW=(int) (Integer.valueOf(ieditTextWidthAttr.getNodeValue())*widthZoomRate);
		}
		
		Node ieditTextHeightAttr=cnd.getAttributes().getNamedItem("height");
		if(ieditTextHeightAttr!=null)
		{
			ieditTextH=(int) (Integer.valueOf(ieditTextHeightAttr.getNodeValue())*heightZoomRate);
		}
		
		Node ieditTextBackgroundColorAttr=cnd.getAttributes().getNamedItem("backgroundcolor");
		if(ieditTextBackgroundColorAttr!=null&&ieditTextBackgroundColorAttr.getNodeValue().length()>0)
		{
			ieditText.setBackgroundColor(0xff000000 +Integer.parseInt(ieditTextBackgroundColorAttr.getNodeValue(), 16));
		}

		Node ieditTextHintAttr=cnd.getAttributes().getNamedItem("hint");
		
		if(ieditTextHintAttr!=null)
		{	
				ieditText.setHint(ieditTextHintAttr.getNodeValue());
		}
		
		for(int k=0;k<cnd.getChildNodes().getLength();k++)
		{
			if(cnd.getChildNodes().item(k).getNodeType()==Node.TEXT_NODE)
			{
				try 
				{
					// Unlike buttons, an empty first text node is still used. The value is decoded
					// from Base64 if possible, else taken raw, and both paths pass through
					// Global.DeleteMLChar.
					ieditText.setText(Global.DeleteMLChar(new String(ConvertBase64.decode(cnd.getChildNodes().item(k).getNodeValue()),"UTF-8")));
				} 
				catch (Exception e) 
				{
					ieditText.setText(Global.DeleteMLChar(cnd.getChildNodes().item(k).getNodeValue()));
				}
				break;
			}
		}
		
		Node ieditTextAlignmentAttr=cnd.getAttributes().getNamedItem("alignment");
		if(ieditTextAlignmentAttr!=null)
		{

			ieditText.setGravity(Integer.valueOf(ieditTextAlignmentAttr.getNodeValue()));
		}		
		
		
		Node ieditTextInputTypeAttr=cnd.getAttributes().getNamedItem("inputtype");
		if(ieditTextInputTypeAttr!=null)
		{

			// Codes outside 0 to 8, or an attribute left absent, keep the EditText's default input
			// type. Codes 2 and 7 both give an e-mail field.
			switch (Integer.valueOf(ieditTextInputTypeAttr.getNodeValue()))
			{
			case 0:
				ieditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				break;
			case 1:
				ieditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				break;
			case 2:
				ieditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				break;
			case 3:
				ieditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				break; 
			case 4:
				ieditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			case 5:
				ieditText.setInputType(InputType.TYPE_CLASS_PHONE);
				break;
			case 6:
				ieditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_URI);
				break;
			case 7:
				ieditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				break;
			case 8:
				ieditText.setInputType(InputType.TYPE_CLASS_DATETIME);
				break;
			default:
				break;
			}
			
			
		}
		
		// setInputType turns the field single-line when the type lacks MULTI_LINE, so multi-line
		// editing and wrapping are restored after the switch above.
		ieditText.setSingleLine(false);
		ieditText.setHorizontallyScrolling(false);
		// setSingleLine drops the mask that setInputType gave a password field, so it is set again.
		if((ieditText.getInputType()&InputType.TYPE_MASK_VARIATION)==InputType.TYPE_TEXT_VARIATION_PASSWORD)
		{
			ieditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		
		textList.add(ieditText);
		
		AbsoluteLayout.LayoutParams ieditTextlp=new AbsoluteLayout.LayoutParams(ieditTextW,ieditTextH,ieditTextL,ieditTextT);
		abslayout.addView(ieditText,ieditTextlp);
	}
	

	/**
	 * Builds an ImageView. The background attribute is shown as the image content through
	 * setImageDrawable, while backgroundcolor fills the view's background behind it.
	 */
	public void ParseImageView(Node cnd)
	{
		ImageView iimageView=new ImageView(this);
		
		  
		ViewInfo vi=new ViewInfo();
		Node iimageViewNameAttr=cnd.getAttributes().getNamedItem("name");
		if(iimageViewNameAttr!=null)
		{
			vi.setName(iimageViewNameAttr.getNodeValue());
			iimageView.setTag(vi);
		}
		
		int iimageViewL=0;
		int iimageViewT=0;
		int iimageViewW=0;
		int iimageViewH=0;
		
		Node iimageViewXAttr=cnd.getAttributes().getNamedItem("x");
		if(iimageViewXAttr!=null)
		{
			iimageViewL=(int) (Integer.valueOf(iimageViewXAttr.getNodeValue())*widthZoomRate);
		}
		
		Node iimageViewYAttr=cnd.getAttributes().getNamedItem("y");
		if(iimageViewYAttr!=null)
		{
			iimageViewT=(int) (Integer.valueOf(iimageViewYAttr.getNodeValue())*heightZoomRate);
		}
		
		Node iimageViewWidthAttr=cnd.getAttributes().getNamedItem("width");
		if(iimageViewWidthAttr!=null)
		{
			// Same minimum-1 rule as buttons: a scaled size that truncates to 0 becomes 1.
			if(((int) (Integer.valueOf(iimageViewWidthAttr.getNodeValue())*widthZoomRate))==0)
			{
				iimageViewW=1;
			}
			else
			{
				iimageViewW=(int) (Integer.valueOf(iimageViewWidthAttr.getNodeValue())*widthZoomRate);
			}
		}
		
		Node iimageViewHeightAttr=cnd.getAttributes().getNamedItem("height");
		if(iimageViewHeightAttr!=null)
		{
			if(((int) (Integer.valueOf(iimageViewHeightAttr.getNodeValue())*heightZoomRate))==0)
			{
				iimageViewH=1;
			}
			else
			{
				iimageViewH=(int) (Integer.valueOf(iimageViewHeightAttr.getNodeValue())*heightZoomRate);
			}
		}
		
		Node iimageViewBackgroundColorAttr=cnd.getAttributes().getNamedItem("backgroundcolor");
		if(iimageViewBackgroundColorAttr!=null&&iimageViewBackgroundColorAttr.getNodeValue().length()>0)
		{
			iimageView.setBackgroundColor(0xff000000 +Integer.parseInt(iimageViewBackgroundColorAttr.getNodeValue(), 16));
		}

		Node iimageViewScaleTypeAttr=cnd.getAttributes().getNamedItem("scaletype");
		if(iimageViewScaleTypeAttr!=null)
		{
			// Codes 0 to 5 map to the listed scale types; any other code, or no attribute, keeps
			// the ImageView default.
			switch (Integer.valueOf(iimageViewScaleTypeAttr.getNodeValue()))
			{
			case 0:
				iimageView.setScaleType(ScaleType.CENTER);
				break;
			case 1:
				iimageView.setScaleType(ScaleType.FIT_XY);
				break;
			case 2:
				iimageView.setScaleType(ScaleType.CENTER_INSIDE);
				break;
			case 3:
				iimageView.setScaleType(ScaleType.FIT_START);
				break;
			case 4:
				iimageView.setScaleType(ScaleType.FIT_END);
				break;
			case 5:
				iimageView.setScaleType(ScaleType.FIT_CENTER);
				break;

			default:
				break;
			}
			
		}
		
		
		Node iimageViewBackgroundAttr=cnd.getAttributes().getNamedItem("background");
		if (iimageViewBackgroundAttr != null&&iimageViewBackgroundAttr.getNodeValue().length()>0)
		{
			
			iimageView.setImageDrawable(GetResImage(Global.getApp().isAssets(),
					iimageViewBackgroundAttr.getNodeValue().substring(iimageViewBackgroundAttr.getNodeValue().lastIndexOf("/")+1)));
			
		}
		
		
		for(int k=0;k<cnd.getChildNodes().getLength();k++)
		{
			if(cnd.getChildNodes().item(k).getNodeType()==Node.TEXT_NODE)
			{
				if(cnd.getChildNodes().item(k).getNodeValue().length()>0)
				{
					// A non-empty text node makes the image a link to that page, as with buttons.
					vi.setOpenActivityName(cnd.getChildNodes().item(k).getNodeValue().trim());
					iimageView.setTag(vi);
					iimageView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
						  
						  ViewInfo vi=(ViewInfo)v.getTag();

						  OpenActivity(vi.getOpenActivityName());
					  } 
					});
				}
				break;
			}
		}
		
		imageList.add(iimageView);
		
		AbsoluteLayout.LayoutParams iimageViewlp=new AbsoluteLayout.LayoutParams(iimageViewW,iimageViewH,iimageViewL,iimageViewT);
		abslayout.addView(iimageView,iimageViewlp);
	}
	

	/**
	 * Builds a WebView with JavaScript, file access, DOM storage and pinch zoom without on-screen
	 * controls. It also shows the loading dialog and adds the navigation bar.
	 */
	@SuppressWarnings("deprecation")
	public void ParseWebView(Node cnd)
	{
		WebView iwebView=new WebView(this); 
        
		WebSettings ws=iwebView.getSettings();
		ws.setAllowFileAccess( true ); 
		ws.setJavaScriptEnabled( true );  
		ws.setBuiltInZoomControls(true);    
		ws.setDisplayZoomControls(false);   
		ws.setUseWideViewPort(true); 
		ws.setLoadWithOverviewMode(true); 
		//设置支持本地存储
		ws.setDomStorageEnabled(true);
		
		Node iwebViewFitSizeAttr=cnd.getAttributes().getNamedItem("fitsize");
		// Only the exact value "1", in any case, sets the initial scale, and 1 is the smallest
		// value setInitialScale accepts.
		if(iwebViewFitSizeAttr!=null&&iwebViewFitSizeAttr.getNodeValue().equalsIgnoreCase("1"))
		{
	    	iwebView.setInitialScale(1);
		}
		
		 
		iwebView.setWebViewClient(new WebViewClient()
		{  
	            @Override  
	            public  boolean  shouldOverrideUrlLoading(WebView view, String url)   {  
	                 // These schemes are handed to another app through ACTION_VIEW, and this WebView
	                 // does not load them. All other URLs stay in this WebView.
	                 if  (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:" )) {  
	                     // Throws ActivityNotFoundException if no installed app handles the
	                     // scheme.
	                     Intent intent = new  Intent(Intent.ACTION_VIEW, Uri.parse(url));  
	                     startActivity(intent);  
	                     return  true ;  
	                }  
	                 return  false ;  
	            }  
	 		 } ); 
	
		
		iwebView.setWebChromeClient(new  WebChromeClient() { 	
		            @Override
		            public  void  onProgressChanged(WebView view, int  progress)   {  
		                // Window progress runs from 0 to 10000, so the 0–100 page progress is
		                // multiplied by 100.
		                BaseAppActivity.this .getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress*100 );  
		                  if  (progress>=80)   {  
		                	  // Called again on each progress step past 80; it dismisses whatever
		                	  // dialog waitDlg holds at that moment.
		                	  BaseAppActivity. this .waitDlg.dismiss();  
		                  } 
		            } 
		            
		       	 // These overloads have no @Override because WebView versions call them by name
		       	 // with one, two or three arguments. Every form funnels into the two-argument one.
		       	 public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		       	   openFileChooser(uploadMsg, "");
		       	 }

		       	 public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {
		       		 // Only one chooser at a time: while a callback is pending, a new request is
		       		 // dropped. The accept type is ignored, and any file type is offered.
		       		 if (mUploadMessage==null){
		       			 mUploadMessage=uploadMsg;
		       			 Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		       			 i.addCategory(Intent.CATEGORY_OPENABLE);
		       			 i.setType("*/*");
		       			 startActivityForResult(Intent.createChooser(i,"File Chooser"), FILECHOOSER_RESULTCODE);
		       			}
		       		}

		       	 public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
		       	   openFileChooser(uploadMsg, acceptType);
		       	}
		            
		} ); 
		
		iwebView.setDownloadListener(new MyWebViewDownLoadListener());

		ViewInfo vi=new ViewInfo();
		Node iwebViewNameAttr=cnd.getAttributes().getNamedItem("name");
		if(iwebViewNameAttr!=null)
		{
			vi.setName(iwebViewNameAttr.getNodeValue());
			iwebView.setTag(vi);
		}
		
		int iwebViewL=0;
		int iwebViewT=0;
		int iwebViewW=0;
		int iwebViewH=0;
		
		Node iwebViewXAttr=cnd.getAttributes().getNamedItem("x");
		if(iwebViewXAttr!=null)
		{
			iwebViewL=(int) (Integer.valueOf(iwebViewXAttr.getNodeValue())*widthZoomRate);
		}
		
		Node iwebViewYAttr=cnd.getAttributes().getNamedItem("y");
		if(iwebViewYAttr!=null)
		{
			iwebViewT=(int) (Integer.valueOf(iwebViewYAttr.getNodeValue())*heightZoomRate);
		}
		
		Node iwebViewWidthAttr=cnd.getAttributes().getNamedItem("width");
		if(iwebViewWidthAttr!=null)
		{
			if(((int) (Integer.valueOf(iwebViewWidthAttr.getNodeValue())*widthZoomRate))==0)
			{
				iwebViewW=1;
			}
			else
			{
				iwebViewW=(int) (Integer.valueOf(iwebViewWidthAttr.getNodeValue())*widthZoomRate);
			}
		}
		
		Node iwebViewHeightAttr=cnd.getAttributes().getNamedItem("height");
		if(iwebViewHeightAttr!=null)
		{
			if(((int) (Integer.valueOf(iwebViewHeightAttr.getNodeValue())*heightZoomRate))==0)
			{
				iwebViewH=1;
			}
			else
			{
				iwebViewH=(int) (Integer.valueOf(iwebViewHeightAttr.getNodeValue())*heightZoomRate);
			}
		}
		
		Node iwebViewBackgroundColorAttr=cnd.getAttributes().getNamedItem("backgroundcolor");
		if(iwebViewBackgroundColorAttr!=null&&iwebViewBackgroundColorAttr.getNodeValue().length()>0)
		{
			iwebView.setBackgroundColor(0xff000000 +Integer.parseInt(iwebViewBackgroundColorAttr.getNodeValue(), 16));
		}
		
		String wurl="";
		
		for(int k=0;k<cnd.getChildNodes().getLength();k++)
		{
			// Every child's node value is concatenated to form the URL, so text split across
			// several nodes is joined.
			wurl+=cnd.getChildNodes().item(k).getNodeValue();
		}
		
		// The loading dialog is shown even when no URL follows; it is then dismissed only by
		// progress events.
		waitDlg=Global.showWaitDlg(this, MultiLanguage.txt_LoadingWeb());
		if(wurl.length()>0)
		{
			try {
				wurl=URLDecoder.decode(wurl, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			if(!wurl.contains("://"))
			{
			  wurl="http://"+wurl;
			}
			  iwebView.loadUrl(wurl); 			
		}

		
		
		webList.add(iwebView);
		
		
		AbsoluteLayout.LayoutParams iwebViewlp=new AbsoluteLayout.LayoutParams(iwebViewW,iwebViewH,iwebViewL,iwebViewT);
		abslayout.addView(iwebView,iwebViewlp);
		
		// Runs once for each web element, so each one adds its own navigation bar.
		setFuctionItemClickListenner();
		

	}
	
    /**
     * Downloads are not handled in-app; the URL is handed to whichever activity views it.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {  
  
        @Override  
        public void onDownloadStart(String url, String userAgent, String contentDisposition,  
                String mimetype, long contentLength) {  
            Uri uri = Uri.parse(url);  
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
            startActivity(intent);  
        }  
  
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if(requestCode==FILECHOOSER_RESULTCODE)
		{
			if (null == mUploadMessage) return;
			// A cancelled chooser or a missing intent delivers null, which tells the WebView
			// nothing was picked.
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			// Cleared after delivery so openFileChooser accepts the next request.
			mUploadMessage = null;
		 }
	}
	
	
	/**
	 * Inflates the navigation bar and wires its buttons. Home, previous, next and refresh act on
	 * the first WebView and do nothing when none exists; quit asks for confirmation before
	 * finishing.
	 */
	private void setFuctionItemClickListenner() {
		View menuLayout = getLayoutInflater().inflate(R.layout.menu_layout, null);
		
		//Home
		View home = menuLayout.findViewById(R.id.home_layout);
		//Previous
		View previous = menuLayout.findViewById(R.id.previous_layout);
		//Next
		View next = menuLayout.findViewById(R.id.next_layout);
		//Refresh
		View refresh = menuLayout.findViewById(R.id.refresh_layout);
		//Quit
		View quit = menuLayout.findViewById(R.id.out_layout);
		//ShowHide
		final View showHide = menuLayout.findViewById(R.id.hide_show_layout);
		//ShowHide Function Items
		final View function = menuLayout.findViewById(R.id.function_layout);
		//ShowHide Image
		final ImageView shImage = (ImageView) menuLayout.findViewById(R.id.hide_show_img);
		
		// Animations
		final Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.ad_in_a);
		final Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.ad_out_a);
		
		//Show,Hide Option
		showHide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the function panel, playing the out animation before hiding it and the
				// in animation before showing it, and swaps the toggle icon to match.
				if (function.getVisibility() == View.VISIBLE) {
					function.startAnimation(outAnimation);
					function.setVisibility(View.INVISIBLE);
					showHide.setBackgroundColor(Color.TRANSPARENT);
					shImage.setImageResource(R.drawable.show);
				} else {
					function.startAnimation(inAnimation);
					function.setVisibility(View.VISIBLE);
					shImage.setImageResource(R.drawable.hide);
					showHide.setBackgroundResource(R.drawable.function_item_click);
				}

			}
		});
		
		
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(webList.size()==0)
				{
					return;
				}
				else
				{
					// Steps back one history entry at a time while the first WebView reports it
					// can go back.
					while(webList.get(0).canGoBack()!=false)
					{
						webList.get(0).goBack();
					}
				}
			}
		});
		
		previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(webList.size()==0)
				{
					return;
				}
				else
				{
					if(webList.get(0).canGoBack())
					{
						webList.get(0).goBack();
					}
				}
			
			}
		});
		
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(webList.size()==0)
				{
					return;
				}
				else
				{
					if(webList.get(0).canGoForward())
					{
						webList.get(0).goForward();
					}
				}
				
			}
		});
		
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(webList.size()==0)
				{
					return;
				}
				else
				{
					webList.get(0).reload();
				}

			}
		});
		
		quit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog confimExitDlg = new AlertDialog.Builder(BaseAppActivity.this)
				.setTitle(MultiLanguage.txt_ExitSystem())
				.setPositiveButton(MultiLanguage.txt_OK(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent it = new Intent();
								// Returns RESULT_OK to the caller, then stops the timer before
								// finishing.
								setResult(RESULT_OK, it);
								timer.cancel();
								timer.purge();
								finish();
							}
						})
				.setNegativeButton(MultiLanguage.txt_Cancel(),
						new DialogInterface.OnClickListener() {
                            @Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).create();
				confimExitDlg.show();
			}
		});
		
		WindowManager wm = (WindowManager) this
			    .getSystemService(Context.WINDOW_SERVICE);

		// Places the 100-pixel-high bar at the bottom of the display. On a 1920-pixel display it
		// sits at y=1820 when the window is full screen, or at 1748 when a 72-pixel status bar is
		// subtracted.
		int height = wm.getDefaultDisplay().getHeight();
		AbsoluteLayout.LayoutParams functionLP;
		if(this.getString(R.string.is_taobao).equals("否"))
        {
			functionLP=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,100,0,height-100);
        }
		else
		{
			functionLP=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,100,0,height-100-getStatusBarHeight(this));
			
		}	
		abslayout.addView(menuLayout,functionLP);
		// Sets the page background to white, replacing any colour or image applied from the page
		// element.
		abslayout.setBackgroundColor(Color.WHITE);
	}
	
	
	
	/**
	 * Reads the status bar height from the platform's internal dimension resource through
	 * reflection. Any failure is printed and 0 is returned, so the bar is then placed as if there
	 * were no status bar.
	 */
	public static int getStatusBarHeight(Context context){   
        int statusBarHeight = 0;   
        try   
        {   
            Class<?> c = Class.forName("com.android.internal.R$dimen");   
            Object o = c.newInstance();   
            Field field = c.getField("status_bar_height");   
            int x = Integer.parseInt(field.get(o).toString());   
            statusBarHeight = context.getResources().getDimensionPixelSize(x);   
              
        }catch(Exception e1)   
        {   
            e1.printStackTrace();   
        }   
        return statusBarHeight;   
	}   
	
	/**
	 * Builds an audio player as wide as the screen, with a height from
	 * Global.getResHeightRate(180); width and height attributes are not read.
	 */
	public void ParseAudioView(Node cnd)
	{
		XsMediaPlayerView imediaPlayer=new XsMediaPlayerView(this);
		
		ViewInfo vi=new ViewInfo();
		Node imediaPlayerNameAttr=cnd.getAttributes().getNamedItem("name");
		if(imediaPlayerNameAttr!=null)
		{
			vi.setName(imediaPlayerNameAttr.getNodeValue());
			imediaPlayer.setTag(vi);
		}		
		
		int imediaPlayerL=0;
		int imediaPlayerT=0;
		
		Node imediaPlayerLXAttr=cnd.getAttributes().getNamedItem("x");
		if(imediaPlayerLXAttr!=null)
		{
			imediaPlayerL=(int) (Integer.valueOf(imediaPlayerLXAttr.getNodeValue())*widthZoomRate);
		}
		
		Node imediaPlayerYAttr=cnd.getAttributes().getNamedItem("y");
		if(imediaPlayerYAttr!=null)
		{
			imediaPlayerT=(int) (Integer.valueOf(imediaPlayerYAttr.getNodeValue())*heightZoomRate);
		}	
		
		int imediaPlayerW=Global.getScreenWidth();
		int imediaPlayerH=Global.getResHeightRate(180);
		
		String aurl="";
		
		for(int k=0;k<cnd.getChildNodes().getLength();k++)
		{
			aurl+=cnd.getChildNodes().item(k).getNodeValue();
		}
		
		if(aurl.length()>0)
		{
			boolean autoplay=false;
			Node imediaPlayerAutoPlayAttr=cnd.getAttributes().getNamedItem("autoplay");
			if(imediaPlayerAutoPlayAttr!=null)
			{
				 if(imediaPlayerAutoPlayAttr.getNodeValue().equalsIgnoreCase("1"))
				 {
					 autoplay=true;
				 }
			}	
			
			int isnet=0;
			Node imediaPlayerIsNetAttr=cnd.getAttributes().getNamedItem("isnet");

			if(imediaPlayerIsNetAttr!=null)
			{
				 isnet=Integer.valueOf(imediaPlayerIsNetAttr.getNodeValue());
			}

			// With isnet absent or 0, the decoded path is appended to Global.serverAddr; any other
			// number means the text is already a full URL.
			if(isnet==0)
			{
				try {
					imediaPlayer.playUrl(Global.serverAddr+URLDecoder.decode(aurl, "UTF-8"),true,autoplay);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			else
			{
				try {
					imediaPlayer.playUrl(URLDecoder.decode(aurl, "UTF-8"),true,autoplay);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			Node imediaPlayerShowCtrlAttr=cnd.getAttributes().getNamedItem("showcontrol");

			if(imediaPlayerShowCtrlAttr!=null)
			{
				 // The showcontrol attribute sets visibility: "1" shows the player, any other
				 // value hides it, and no attribute leaves the default.
				 if(imediaPlayerShowCtrlAttr.getNodeValue().equalsIgnoreCase("1"))
				 {
					 imediaPlayer.setVisibility(View.VISIBLE);
				 }
				 else
				 {
				     imediaPlayer.setVisibility(View.INVISIBLE);
				 }
			}	
		}
		
		
		// Added even when no URL was given; StopVideoAudio later checks its mediaPlayer field.
		mediaPlayerList.add(imediaPlayer);
		
		AbsoluteLayout.LayoutParams imediaPlayerlp=new AbsoluteLayout.LayoutParams(imediaPlayerW,imediaPlayerH,imediaPlayerL,imediaPlayerT);
		abslayout.addView(imediaPlayer,imediaPlayerlp);
	}
	
	/**
	 * Builds a video view. Controls are shown and full screen is off unless the showcontrol or
	 * fullscreen attributes say otherwise. With no text content, the video URL passed to
	 * XsVideoView stays empty.
	 */
	public void ParseVideoView(Node cnd)
	{
		boolean isShowControl=true;
		boolean isFullScreen=false;
		
		Node ivideoViewShowCtrlAttr=cnd.getAttributes().getNamedItem("showcontrol");
		if(ivideoViewShowCtrlAttr!=null)
		{
			 if(ivideoViewShowCtrlAttr.getNodeValue().equalsIgnoreCase("1"))
			 {
				 isShowControl=true;
			 }
			 else
			 {
			     isShowControl=false;
			 }
		}	
		
		Node ivideoViewFullScreenAttr=cnd.getAttributes().getNamedItem("fullscreen");
		if(ivideoViewFullScreenAttr!=null)
		{
			 if(ivideoViewFullScreenAttr.getNodeValue().equalsIgnoreCase("1"))
			 {
				 isFullScreen=true;
			 }
			 else
			 {
			     isFullScreen=false;
			 }
		}	
		
		String videoUrl="";
		
		String vurl="";
		
		for(int k=0;k<cnd.getChildNodes().getLength();k++)
		{
			vurl+=cnd.getChildNodes().item(k).getNodeValue();
		}
				
		if(vurl.length()>0)
		{	

			int isnet=0;
			Node ivideoIsNetAttr=cnd.getAttributes().getNamedItem("isnet");

			if(ivideoIsNetAttr!=null)
			{
				 isnet=Integer.valueOf(ivideoIsNetAttr.getNodeValue());
			}

			// Same isnet rule as audio: 0 or absent prefixes Global.serverAddr.
			if(isnet==0)
			{
				try {
					videoUrl=Global.serverAddr+URLDecoder.decode(vurl, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			else
			{
				try {
					videoUrl=URLDecoder.decode(vurl, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		
		XsVideoView ivideoView=new XsVideoView(this,videoUrl, isFullScreen, isShowControl);
		ViewInfo vi=new ViewInfo();
		Node ivideoViewNameAttr=cnd.getAttributes().getNamedItem("name");
		if(ivideoViewNameAttr!=null)
		{
			vi.setName(ivideoViewNameAttr.getNodeValue());
			ivideoView.setTag(vi);
		}
		
		int ivideoViewL=0;
		int ivideoViewT=0;
		int ivideoViewW=0;
		int ivideoViewH=0;
		
		Node ivideoViewLXAttr=cnd.getAttributes().getNamedItem("x");
		if(ivideoViewLXAttr!=null)
		{
			ivideoViewL=(int) (Integer.valueOf(ivideoViewLXAttr.getNodeValue())*widthZoomRate);
		}
		
		Node ivideoViewYAttr=cnd.getAttributes().getNamedItem("y");
		if(ivideoViewYAttr!=null)
		{
			ivideoViewT=(int) (Integer.valueOf(ivideoViewYAttr.getNodeValue())*heightZoomRate);
		}
		
		Node ivideoViewWidthAttr=cnd.getAttributes().getNamedItem("width");
		if(ivideoViewWidthAttr!=null)
		{
			// Unlike buttons and images, video sizes are not raised to a minimum of 1.
			ivideoViewW=(int) (Integer.valueOf(ivideoViewWidthAttr.getNodeValue())*widthZoomRate);
		}
		
		Node ivideoViewHeightAttr=cnd.getAttributes().getNamedItem("height");
		if(ivideoViewHeightAttr!=null)
		{
			ivideoViewH=(int) (Integer.valueOf(ivideoViewHeightAttr.getNodeValue())*heightZoomRate);
		}
		
		Node ivideoViewBackgroundColorAttr=cnd.getAttributes().getNamedItem("backgroundcolor");
		if(ivideoViewBackgroundColorAttr!=null&&ivideoViewBackgroundColorAttr.getNodeValue().length()>0)
		{
			ivideoView.setBackgroundColor(0xff000000 +Integer.parseInt(ivideoViewBackgroundColorAttr.getNodeValue(), 16));
		}

		
		
		videoList.add(ivideoView);
		
		AbsoluteLayout.LayoutParams ivideoViewlp=new AbsoluteLayout.LayoutParams(ivideoViewW,ivideoViewH,ivideoViewL,ivideoViewT);
		abslayout.addView(ivideoView,ivideoViewlp);
	}
	
	/**
	 * Builds an RSS list. Colours and background go to its inner list view, sizes use the
	 * text-size formula, and each rssurl child element supplies a feed URL; the feed is shown only
	 * after the view is placed.
	 */
	public void ParseRSSView(Node cnd)
	{
		XsRSSView rssView=new XsRSSView(this);

		ViewInfo vi=new ViewInfo();
		Node rssViewNameAttr=cnd.getAttributes().getNamedItem("name");
		if(rssViewNameAttr!=null)
		{
			vi.setName(rssViewNameAttr.getNodeValue());
			rssView.setTag(vi);
		}
		
		int rssViewL=0;
		int rssViewT=0;
		int rssViewW=0;
		int rssViewH=0;
		
		Node rssViewXAttr=cnd.getAttributes().getNamedItem("x");
		if(rssViewXAttr!=null)
		{
			rssViewL=(int) (Integer.valueOf(rssViewXAttr.getNodeValue())*widthZoomRate);
		}
		
		Node rssViewYAttr=cnd.getAttributes().getNamedItem("y");
		if(rssViewYAttr!=null)
		{
			rssViewT=(int) (Integer.valueOf(rssViewYAttr.getNodeValue())*heightZoomRate);
		}
		
		Node rssViewWidthAttr=cnd.getAttributes().getNamedItem("width");
		if(rssViewWidthAttr!=null)
		{
			if(((int) (Integer.valueOf(rssViewWidthAttr.getNodeValue())*widthZoomRate))==0)
			{
				rssViewW=1;
			}
			else
			{
				rssViewW=(int) (Integer.valueOf(rssViewWidthAttr.getNodeValue())*widthZoomRate);
			}
		}
		
		Node rssViewHeightAttr=cnd.getAttributes().getNamedItem("height");
		if(rssViewHeightAttr!=null)
		{
			if(((int) (Integer.valueOf(rssViewHeightAttr.getNodeValue())*heightZoomRate))==0)
			{
				rssViewH=1;
			}
			else
			{
				rssViewH=(int) (Integer.valueOf(rssViewHeightAttr.getNodeValue())*heightZoomRate);
			}
		}
		
		
		Node rssViewBackgroundColorAttr=cnd.getAttributes().getNamedItem("backgroundcolor");
		if(rssViewBackgroundColorAttr!=null&&rssViewBackgroundColorAttr.getNodeValue().length()>0)
		{
			rssView.getRssListView().setBackgroundColor(0xff000000 +Integer.parseInt(rssViewBackgroundColorAttr.getNodeValue(), 16));
		}

		Node rssViewBackgroundAttr=cnd.getAttributes().getNamedItem("background");
		if(rssViewBackgroundAttr!=null&&rssViewBackgroundAttr.getNodeValue().length()>0)
		{
			rssView.getRssListView().setBackgroundDrawable(GetResImage(Global.getApp().isAssets(),
					rssViewBackgroundAttr.getNodeValue().substring(rssViewBackgroundAttr.getNodeValue().lastIndexOf("/")+1)));
		}
		
		Node rssViewTitleColorBackgroundColorAttr=cnd.getAttributes().getNamedItem("titlecolor");
		if(rssViewTitleColorBackgroundColorAttr!=null&&rssViewTitleColorBackgroundColorAttr.getNodeValue().length()>0)
		{
			rssView.setTitleColor(0xff000000 +Integer.parseInt(rssViewTitleColorBackgroundColorAttr.getNodeValue(), 16));
		}
		
		Node rssViewContentColorBackgroundColorAttr=cnd.getAttributes().getNamedItem("contentcolor");
		if(rssViewContentColorBackgroundColorAttr!=null&&rssViewContentColorBackgroundColorAttr.getNodeValue().length()>0)
		{
			rssView.setContentColor(0xff000000 +Integer.parseInt(rssViewContentColorBackgroundColorAttr.getNodeValue(), 16));
		}
		
		Node rssViewTimeColorBackgroundColorAttr=cnd.getAttributes().getNamedItem("timecolor");
		if(rssViewTimeColorBackgroundColorAttr!=null&&rssViewTimeColorBackgroundColorAttr.getNodeValue().length()>0)
		{
			rssView.setTimeColor(0xff000000 +Integer.parseInt(rssViewTimeColorBackgroundColorAttr.getNodeValue(), 16));
		}
		
		Node rssViewTitleSizeAttr=cnd.getAttributes().getNamedItem("titlesize");
		if(rssViewTitleSizeAttr!=null)
		{
			rssView.setTitleSize(Integer.valueOf(rssViewTitleSizeAttr.getNodeValue())*widthZoomRate/Global.getDensity());
		}
		
		Node rssViewContextSizeAttr=cnd.getAttributes().getNamedItem("contentsize");
		if(rssViewContextSizeAttr!=null)
		{
			rssView.setContentSize(Integer.valueOf(rssViewContextSizeAttr.getNodeValue())*widthZoomRate/Global.getDensity());
		}
		
     // The time text size is fixed at 12 and does not scale with the page.
     rssView.setTimeSize(12);
		
		
		Node rssViewMaxNumAttr=cnd.getAttributes().getNamedItem("maxnum");
		if(rssViewMaxNumAttr!=null)
		{
			rssView.setMaxListNumber(Integer.valueOf(rssViewMaxNumAttr.getNodeValue()));
		}
		
		NodeList urlNodeList = cnd.getChildNodes(); 
		for(int m=0;m<urlNodeList.getLength();m++)
		{
			Node urlnd=urlNodeList.item(m);
			if(urlnd.getNodeName().equals("rssurl"))
			{
				String rurl="";
				
				for(int k=0;k<urlnd.getChildNodes().getLength();k++)
				{
					
					// Each text piece is trimmed before joining, so line breaks around the URL in
					// the XML are dropped.
					rurl+=urlnd.getChildNodes().item(k).getNodeValue().trim();
					
				}
				
				if(rurl.length()>0)
				{
					try {
						rurl=URLDecoder.decode(rurl, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if(!rurl.contains("://"))
					{
						rurl="http://"+rurl;
					}
					// Called once for every rssurl child element that has non-empty text.
					rssView.setRssUrl(rurl);
				}
			}
			
		}
		
		rssViewList.add(rssView);
		
		AbsoluteLayout.LayoutParams rssViewlp=new AbsoluteLayout.LayoutParams(rssViewW,rssViewH,rssViewL,rssViewT);
		// Only the inner list view goes into the layout, and ShowRss runs after that.
		abslayout.addView(rssView.getRssListView(),rssViewlp);
		rssView.ShowRss();
	}
	
	public void ParseDiscussView(Node cnd)
	{
		
	}
	
	public void ParseMapView(Node cnd)
	{
	
	}
	
	/**
	 * Builds an airline panel. The fromcity, tocity and date attributes default to empty strings
	 * and are passed to CheckAirline after the panel is placed.
	 */
	public void ParseAirlineView(Node cnd)
	{
		XsAirline airline=new XsAirline(this);
		String fromcity="";
		String tocity="";
		String date="";
		ViewInfo vi=new ViewInfo();
		Node airlineNameAttr=cnd.getAttributes().getNamedItem("name");
		if(airlineNameAttr!=null)
		{
			vi.setName(airlineNameAttr.getNodeValue());
			airline.setTag(vi);
		}
		
		int airlineL=0;
		int airlineT=0;
		int airlineW=0;
		int airlineH=0;
		
		Node airlineXAttr=cnd.getAttributes().getNamedItem("x");
		if(airlineXAttr!=null)
		{
			airlineL=(int) (Integer.valueOf(airlineXAttr.getNodeValue())*widthZoomRate);
		}
		
		Node airlineYAttr=cnd.getAttributes().getNamedItem("y");
		if(airlineYAttr!=null)
		{
			airlineT=(int) (Integer.valueOf(airlineYAttr.getNodeValue())*heightZoomRate);
		}
		
		Node airlineWidthAttr=cnd.getAttributes().getNamedItem("width");
		if(airlineWidthAttr!=null)
		{
			if(((int) (Integer.valueOf(airlineWidthAttr.getNodeValue())*widthZoomRate))==0)
			{
				airlineW=1;
			}
			else
			{
				airlineW=(int) (Integer.valueOf(airlineWidthAttr.getNodeValue())*widthZoomRate);
			}
		}
		
		Node airlineHeightAttr=cnd.getAttributes().getNamedItem("height");
		if(airlineHeightAttr!=null)
		{
			if(((int) (Integer.valueOf(airlineHeightAttr.getNodeValue())*heightZoomRate))==0)
			{
				airlineH=1;
			}
			else
			{
				airlineH=(int) (Integer.valueOf(airlineHeightAttr.getNodeValue())*heightZoomRate);
			}
		}
		
		// The showcontrol attribute toggles the control bar: "1" shows it and any other value
		// hides it.
		Node mapViewEnableGpsAttr=cnd.getAttributes().getNamedItem("showcontrol");
		if(mapViewEnableGpsAttr!=null)
		{
			 if(mapViewEnableGpsAttr.getNodeValue().equalsIgnoreCase("1"))
			 {
				 airline.ShowControlBar(true);
			 }
			 else
			 {
				 airline.ShowControlBar(false);
			 }
		}	
		
		Node airlineFromCityAttr=cnd.getAttributes().getNamedItem("fromcity");
		if(airlineFromCityAttr!=null)
		{
			fromcity=airlineFromCityAttr.getNodeValue();
		}
		
		Node airlineToCityAttr=cnd.getAttributes().getNamedItem("tocity");
		if(airlineToCityAttr!=null)
		{
			tocity=airlineToCityAttr.getNodeValue();
		}
		
		Node airlineDateAttr=cnd.getAttributes().getNamedItem("date");
		if(airlineDateAttr!=null)
		{
			date=airlineDateAttr.getNodeValue();
		}
		
		airlineList.add(airline);
		
		AbsoluteLayout.LayoutParams airlinelp=new AbsoluteLayout.LayoutParams(airlineW,airlineH,airlineL,airlineT);
		abslayout.addView(airline,airlinelp);	
		airline.CheckAirline(fromcity, tocity,date);
	}
	
	
	public void ParseWebSearchView(Node cnd)
	{
		XsWebSearch webSearch=new XsWebSearch(this);
		ViewInfo vi=new ViewInfo();
		Node webSearchNameAttr=cnd.getAttributes().getNamedItem("name");
		if(webSearchNameAttr!=null)
		{
			vi.setName(webSearchNameAttr.getNodeValue());
			webSearch.setTag(vi);
		}
		
		int webSearchL=0;
		int webSearchT=0;
		int webSearchW=0;
		int webSearchH=0;
		
		Node webSearchXAttr=cnd.getAttributes().getNamedItem("x");
		if(webSearchXAttr!=null)
		{
			webSearchL=(int) (Integer.valueOf(webSearchXAttr.getNodeValue())*widthZoomRate);
		}
		
		Node webSearchYAttr=cnd.getAttributes().getNamedItem("y");
		if(webSearchYAttr!=null)
		{
			webSearchT=(int) (Integer.valueOf(webSearchYAttr.getNodeValue())*heightZoomRate);
		}
		
		Node webSearchWidthAttr=cnd.getAttributes().getNamedItem("width");
		if(webSearchWidthAttr!=null)
		{
			// Math.max gives the same minimum of 1 as the explicit checks in the other methods; a
			// missing attribute still leaves 0.
			webSearchW=Math.max(1,(int) (Integer.valueOf(webSearchWidthAttr.getNodeValue())*widthZoomRate));
		}
		
		Node webSearchHeightAttr=cnd.getAttributes().getNamedItem("height");
		if(webSearchHeightAttr!=null)
		{
			webSearchH=Math.max(1,(int) (Integer.valueOf(webSearchHeightAttr.getNodeValue())*heightZoomRate));
		}
		
		// The element's text is the engine URL, to which the encoded keywords are appended.
		String surl="";
		for(int k=0;k<cnd.getChildNodes().getLength();k++)
		{
			surl+=cnd.getChildNodes().item(k).getNodeValue();
		}
		try {
			surl=URLDecoder.decode(surl.trim(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		webSearch.setSearchEngine(surl);
		
		Node webSearchTextAttr=cnd.getAttributes().getNamedItem("text");
		if(webSearchTextAttr!=null)
		{
			webSearch.setDefaultSearchText(webSearchTextAttr.getNodeValue());
		}
		
		AbsoluteLayout.LayoutParams webSearchlp=new AbsoluteLayout.LayoutParams(webSearchW,webSearchH,webSearchL,webSearchT);
		abslayout.addView(webSearch,webSearchlp);
	}
	
	/**
	 * Returns true when any page element's name equals the argument, ignoring case. Each page
	 * checked needs a name attribute.
	 */
	private boolean checkPageName(String pagename)
	{
		boolean retValue=false;
		Document xmldoc=Global.getApp().getXmlDoc();
		NodeList nodeList = xmldoc.getDocumentElement().getElementsByTagName("page"); 	
	    for(int i=0;i<nodeList.getLength();i++)
	    {
	        Node nd=nodeList.item(i);
	        if(nd.getAttributes().getNamedItem("name").getNodeValue().equalsIgnoreCase(pagename))
	        {
	        	retValue=true;
	        	break;
	        }
	    }
		return retValue;
	}
	
	/**
	 * "end" in any case asks to exit with a fixed-text dialog. Any other name that exists starts
	 * AppPageActivity and finishes this one; an unknown name does nothing.
	 */
	public void OpenActivity(String pagename){
		if(pagename.equalsIgnoreCase("end"))
		{
			AlertDialog confimExitDlg = new AlertDialog.Builder(this)    
				    .setTitle("真的要退出吗？")    
				    .setPositiveButton("确定", 
				    		new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int whichButton) {
							Intent it = new Intent();
							setResult(RESULT_OK,it);
							timer.cancel();
							timer.purge();
							finish();
				        }
				    })    
				    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int whichButton) { 
				        }
				    }).create();
				confimExitDlg.show();
		}		
		else
		{
			if(checkPageName(pagename))
			{
				// Playback is stopped before the new page starts, since finish does not stop these
				// players in the code shown.
				StopVideoAudio();
				Intent intent;		    	
				intent=new Intent(this, AppPageActivity.class);
				Bundle bd=new Bundle();
				bd.putString("pagename",pagename);
				// The new page receives this page's name as "frompagename".
				bd.putString("frompagename",pageName);
				intent.putExtras(bd);	
		    	startActivity(intent);
				timer.cancel();
				timer.purge();
				finish();
			}
		}		
	}
	
	
	/**
	 * Stops only players that report they are playing; the lists themselves are left intact.
	 */
	public void StopVideoAudio()
	{
		for(int i=0;i<videoList.size();i++)
		{
			if(videoList.get(i).getVideoView().isPlaying())
			{
				videoList.get(i).getVideoView().stopPlayback();
			}
		}
		
		for(int i=0;i<mediaPlayerList.size();i++)
		{
			if(mediaPlayerList.get(i).mediaPlayer.isPlaying())
			{
				mediaPlayerList.get(i).stop();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		
		// The back key is always consumed (true) here, so the platform never runs its default
		// finish.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// On web pages, back walks the first WebView's history and asks to exit only when no
			// history remains.
			if(viewType.equals("web"))
			{
				if(webList.size()==0)
				{
					return true;
				}
				else
				{
					if(webList.get(0).canGoBack())
				    {
				        webList.get(0).goBack(); // goBack()表示返回WebView的上一页面
					}
					else
					{
						AlertDialog confimExitDlg = new AlertDialog.Builder(this)
						.setTitle(MultiLanguage.txt_ExitSystem())
						.setPositiveButton(MultiLanguage.txt_OK(),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										StopVideoAudio();
										Intent it = new Intent();
										setResult(RESULT_OK, it);
										timer.cancel();
										timer.purge();
										finish();
									}
								})
						.setNegativeButton(MultiLanguage.txt_Cancel(),
								new DialogInterface.OnClickListener() {
		                            @Override
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								}).create();
						confimExitDlg.show();
					}
				}
			}
			else
			{
				if(Global.getApp().getPageList().size()>1&&firstPage==false)
				{
					String pn;
					
					// With list [A,B,C] on page C: C is removed, B is read and removed, leaving
					// [A]. The reopened page B then appends itself again, restoring [A,B].
					Global.getApp().getPageList().remove(Global.getApp().getPageList().size()-1);
					
					pn=Global.getApp().getPageList().get(Global.getApp().getPageList().size()-1);
					Global.getApp().getPageList().remove(Global.getApp().getPageList().size()-1);

					OpenActivity(pn);
				}
				else
				{
					AlertDialog confimExitDlg = new AlertDialog.Builder(this)
					.setTitle(MultiLanguage.txt_ExitSystem())
					.setPositiveButton(MultiLanguage.txt_OK(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								StopVideoAudio();
								Intent it = new Intent();
								setResult(Activity.RESULT_OK, it);
								timer.cancel();
								timer.purge();
								finish();
							}
						})
					.setNegativeButton(MultiLanguage.txt_Cancel(),
								new DialogInterface.OnClickListener() {
                                     @Override
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								}).create();
					confimExitDlg.show();
				}
			}
			
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	
	}
	
	
	        
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		  // Item id 0 exits and item id 1 opens PasswordActivity; onOptionsItemSelected switches
		  // on these ids.
		  menu.add(0, 0, 1, "exit").setIcon(R.drawable.exit);
		  menu.add(0, 1, 2, "setting").setIcon(R.drawable.home);
		  return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		Intent mainIntent;
		switch(item.getItemId())
		{
			case 0:
				Intent it = new Intent();
				setResult(RESULT_OK,it);
				StopVideoAudio();
				timer.cancel();
				timer.purge();
				finish();
				break;
			case 1:
				mainIntent = new Intent(this, PasswordActivity.class);
				this.startActivity(mainIntent);
				break;
			default: break;
		}
		// Returns false after handling, so the selection is not reported as consumed.
		return false;
	}


	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Only touches that no child view consumes reach here and the detector.
		return detector.onTouchEvent(e);
	}
	
    @Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try
		{
		
			// A swipe whose start x exceeds its end x by over 120 px, e.g. from 500 to 300, opens
			// the page's left target; a swipe the other way by over 120 px opens the right one. An
			// empty target is ignored.
			if ((e1.getX() - e2.getX()) > 120f) 
			{
			     if(Global.getApp().getAppPages().get(pageIndex).getLeft().length()>0)
			     {
				      OpenActivity(Global.getApp().getAppPages().get(pageIndex).getLeft());
			     }
			} 
			else if ((e1.getX() - e2.getX()) < -120f) 
			{
				if(Global.getApp().getAppPages().get(pageIndex).getRight().length()>0)
			      	{
					OpenActivity(Global.getApp().getAppPages().get(pageIndex).getRight());
			      	}
			} 
			else if ((e1.getY() - e2.getY()) > 200f) 
			{
		
			} 
			else if ((e1.getY() - e2.getY()) < -200f) 
			{
		
			}
		}
		catch(Exception e)
		{
			// Failures such as a null start event or a pageIndex beyond getAppPages() are printed
			// and the fling is ignored.
			e.printStackTrace();
		}
			
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**
	 * Runs on every resume, not just the first, so the online report and the update check repeat
	 * each time the page returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();	
		
		//Online Report
		sir.appOnlineReport();
		//Check Update
		checkUpdate();
	}
	
	private void checkUpdate(){
		
		UpdateNotification notice=new UpdateNotification(this, R.drawable.ic_launcher, R.drawable.ic_launcher, getString(R.string.app_name));
		
		// On API level 14 and above a notification is prepared and passed to the version check;
		// older devices pass null.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			notice.setNotice();
			UpdateUtils.checkServiceVersion(this,notice);
		}
		else
		{
			UpdateUtils.checkServiceVersion(this,null);
		}
		
	}
	
	/**
	 * Paired with the online report in onResume; each pause sends an offline report.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		//OffLine Report
		sir.appOfflineReport();
	}

}
