/*
 * Builds an app description from the bundled app.xml asset and keeps a local version number in a
 * small XML file under the app's files directory. The constructor reads that version file, or
 * creates it with "1.00", then shows a wait dialog and hands a TH_CHECKVER job to XsRunThread.
 * GetApp, called later, parses app.xml into fields and AppPage entries, may load ad.xml through
 * GetAdInfo, writes the version back, collects background files that are neither local nor in the
 * assets, and hands a TH_IMAGE job with those lists to XsRunThread. OnDone receives each job's
 * thread ID, dismisses the matching dialog, resets curState and notifies the IApp owner.
 */
package seldenor.BuildApkLib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import xs.Thread.IXsRunThread;
import xs.Thread.XsRunThread;

/**
 * Implements IXsRunThread so that jobs handed to XsRunThread report back through OnExecute and
 * OnDone, and the TH_* ID given at hand-off selects the branch in OnDone.
 */
public class App implements IXsRunThread {
	/**
	 * Progress dialog created in GetApp whose maximum is the number of files to fetch; it is
	 * dismissed in the TH_IMAGE branch of OnDone.
	 */
	ProgressDialog waitDlgUpdate;
	/**
	 * Shown by the constructor and dismissed in the TH_CHECKVER branch of OnDone.
	 */
	AlertDialog waitDlgCheckUpdate;
	AlertDialog waitGetAppXml;
	/**
	 * The shown code only ever assigns asNormal to curState.
	 */
	public enum AppState {
		asNormal,asCheckVer,asGetAppXml,asGetResource
	}
	public AppState curState = AppState.asNormal;
	
	/**
	 * Thread IDs passed to XsRunThread and matched in OnDone, so each must stay distinct.
	 */
	final int TH_CHECKVER = 1;
	final int TH_GETAPPXML = 2;
	final int TH_IMAGE = 3;
	private String appName = "";
	private String appGuid = "";
	private String appVer = "";
	private String appDate = "";
	private String appAuthor = "";
	/**
	 * Filled from the supwidth and supheight root attributes; both stay 0 when the attributes are
	 * absent.
	 */
	private int appSupportWidth = 0;
	private int appSupportHeight = 0;
	private String appIcon = "";
	private String appDesc = "";
	private boolean fullScreen = false;
	private boolean hasAd;
	private String adBar;
	/**
	 * Set by GetAdInfo only when the root attribute bc is "1", or through setAd.
	 */
	private Advertising ad;
	/**
	 * context and app are the same object, so the IApp passed to the constructor must also be a
	 * Context or the cast throws ClassCastException.
	 */
	private Context context;
	private IApp app;
	// true: resources come from the assets, otherwise from the net.
	private boolean isAssets = true;
	/**
	 * Created empty in the constructor and not filled by any shown method.
	 */
	private List<String> pageList;
	/**
	 * GetApp appends to this list without clearing it, so a second GetApp call adds every page
	 * again.
	 */
	private List<AppPage> appPages = new ArrayList<App.AppPage>();
	private AssetManager am;
	/**
	 * DOM of app.xml, kept after GetApp so callers can read it through getXmlDoc.
	 */
	private Document xmlDoc;
	/**
	 * Sets the version before any parsing, so appVer holds the stored value (or "1.00") until
	 * GetApp overrides it from app.xml.
	 */
	public App(IApp ct, String appguid) {

		context = (Context)ct;
		app = ct;
		appPages = new ArrayList<App.AppPage>();
		pageList = new ArrayList<String>();

		// Shared asset manager used by GetApp and GetAdInfo to open app.xml, ad.xml and background
		// files.
		am = context.getResources().getAssets();
		// use GUID to identify different APP.
		setAppGuid(appguid);

		try {
			// show wait dialog and read the local version file.
			waitDlgCheckUpdate = Global.showWaitDlg(context, MultiLanguage.txt_CheckUpdateApp());
			// Same path that GetApp rewrites after parsing, so the next start reads the version
			// last written there.
			String strVerFilePath=context.getFilesDir() + "/" + Global.CONFIG_XML;
			File verFile = new File(strVerFilePath);
			if (verFile.exists()) {
				try {
					InputStream stream = new FileInputStream(verFile);
					//get version
					String verStr="";
					try {
						// If the file is malformed, getVersion throws, the exception is logged and
						// verStr stays "", which leads to the "1.00" fallback below.
						verStr = getVersion(stream);
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}
					stream.close();
					// An empty <ver> element also yields "" from getVersion, so it too falls back
					// to "1.00".
					if ( verStr != null && verStr.length() > 0){
						setAppVer(verStr);
					} else {
						setAppVer("1.00");
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				Log.i("The verFile=" + strVerFilePath,"is not existing, and will be Created!");
				setAppVer("1.00");
				// Writes the default so that the next start finds a readable file.
				UpdateLocateVerFile(verFile,"1.00");
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Empty input bundle; OnExecute ignores its input anyway.
		Bundle bd = new Bundle();
		// OnDone answers this job by dismissing waitDlgCheckUpdate and calling
		// OnCheckUpdateFinish.
		new XsRunThread(this, bd, TH_CHECKVER);
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppGuid(String appGuid) {
		this.appGuid = appGuid;
	}
	public String getAppGuid() {
		return appGuid;
	}
	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}
	public String getAppVer() {
		return appVer;
	}
	public void setAppDate(String appDate) {
		this.appDate = appDate;
	}
	public String getAppDate() {
		return appDate;
	}
	public void setAppAuthor(String appAuthor) {
		this.appAuthor = appAuthor;
	}
	public String getAppAuthor() {
		return appAuthor;
	}
	public void setAppSupportWidth(int appSupportWidth) {
		this.appSupportWidth = appSupportWidth;
	}
	public int getAppSupportWidth() {
		return appSupportWidth;
	}
	public void setAppSupportHeight(int appSupportHeight) {
		this.appSupportHeight = appSupportHeight;
	}
	public int getAppSupportHeight() {
		return appSupportHeight;
	}
	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}
	public String getAppIcon() {
		return appIcon;
	}
	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}
	public String getAppDesc() {
		return appDesc;
	}
	public void setHasAd(boolean hasAd) {
		this.hasAd = hasAd;
	}
	public boolean isHasAd() {
		return hasAd;
	}
	
	public void setAd(Advertising ad) {
		this.ad = ad;
	}
	public Advertising getAd() {
		return ad;
	}
	
	public void setAdBar(String value) {
		this.adBar = value;
	}
	public String getAdBar() {
		return adBar;
	}
	
	public void setPageList(List<String> pageList) {
		this.pageList = pageList;
	}
	public List<String> getPageList() {
		return pageList;
	}
	public void setAssets(boolean isAssets) {
		this.isAssets = isAssets;
	}
	public boolean isAssets() {
		return isAssets;
	}
	public void setXmlDoc(Document xmlDoc) {
		this.xmlDoc = xmlDoc;
	}
	public Document getXmlDoc() {
		return xmlDoc;
	}
	public void setAppPages(List<AppPage> appPages) {
		this.appPages = appPages;
	}
	public List<AppPage> getAppPages() {
		return appPages;
	}
	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}
	public boolean isFullScreen() {
		return fullScreen;
	}
	/**
	 * Returns false when the app.xml asset cannot be opened (and clears isAssets) or when parsing
	 * fails (and deletes the cached xml files); returns true once the TH_IMAGE job is handed off
	 * and this object is registered with Global.
	 */
	public boolean GetApp() {
		// Parallel lists: urlList.get(i) is the source of the file to be saved at pathList.get(i).
		List<String> urlList = new ArrayList<String>();
		List<String> pathList = new ArrayList<String>();
		InputStream iAppxml = null;
		try {
			iAppxml = am.open("app.xml");
		} catch (IOException e1) {
			setAssets(false);
			return false;
		}

		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			xmlDoc = docBuilder.parse(iAppxml);

			// Each root attribute overwrites its field only when present, so a missing attribute
			// keeps the value set earlier, such as the version read from the local file.
			Attr appNameAttr = xmlDoc.getDocumentElement().getAttributeNode("name");
		    if (appNameAttr!=null)
		    	setAppName(appNameAttr.getValue());
		    
		    Attr appUidAttr = xmlDoc.getDocumentElement().getAttributeNode("uid");
		    if (appUidAttr!=null)
		    	setAppGuid(appUidAttr.getValue());
		    
		    // A ver attribute here replaces the version from the local file, and that new value is
		    // then written back to the file below.
		    Attr appVerAttr = xmlDoc.getDocumentElement().getAttributeNode("ver");
		    if (appVerAttr!=null)
		    	setAppVer(appVerAttr.getValue());

		    Attr appDateAttr = xmlDoc.getDocumentElement().getAttributeNode("date");
		    if (appDateAttr!=null)
		    	setAppDate(appDateAttr.getValue());
		    
		    Attr appAuthorAttr = xmlDoc.getDocumentElement().getAttributeNode("author");
		    if (appAuthorAttr!=null)
		    	setAppAuthor(appAuthorAttr.getValue());
		    
		    Attr appSupWidthAttr = xmlDoc.getDocumentElement().getAttributeNode("supwidth");
		    // Integer.valueOf throws NumberFormatException for a non-numeric value such as "", and
		    // none of the catch clauses below handle it, so it leaves GetApp.
		    if (appSupWidthAttr!=null)
		    	setAppSupportWidth(Integer.valueOf(appSupWidthAttr.getValue()));
		    
		    Attr appSupHeightAttr = xmlDoc.getDocumentElement().getAttributeNode("supheight");
		    if (appSupHeightAttr!=null)
		    	setAppSupportHeight(Integer.valueOf(appSupHeightAttr.getValue()));
		    
		    Attr appIconAttr = xmlDoc.getDocumentElement().getAttributeNode("icon");
		    if (appIconAttr!=null)
		    	setAppIcon(appIconAttr.getValue());
		    
		    Attr appDescAttr = xmlDoc.getDocumentElement().getAttributeNode("desc");
		    if (appDescAttr!=null)
		    	setAppDesc(appDescAttr.getValue());
		    
		    Attr appAdAttr = xmlDoc.getDocumentElement().getAttributeNode("bc");
		    if (appAdAttr!=null)
		    {
		    	// Only "1" enables ads, and hasAd becomes true whatever GetAdInfo returns, so ad
		    	// can be null when ad.xml is missing.
		    	if (appAdAttr.getValue().equalsIgnoreCase("1"))
		    	{
		    		Log.i("ace","HASBC=true");
		    		GetAdInfo(getAppGuid());
		    		setHasAd(true);
		    	} else {
		    		Log.i("ace","HASBC=false");
		    		setHasAd(false);
		    	}
		    }
		    
		    Attr appAdBarAttr = xmlDoc.getDocumentElement().getAttributeNode("adbar");
		    if (appAdBarAttr!=null)
		    	setAdBar(appAdBarAttr.getValue());
		    
		    Attr appisFullScreenAttr = xmlDoc.getDocumentElement().getAttributeNode("isfullscreen");
		    if (appisFullScreenAttr!=null)
		    {
		    	// Any value other than "1" turns full screen off; an absent attribute leaves the
		    	// previous setting.
		    	if (appisFullScreenAttr.getValue().equalsIgnoreCase("1"))
		    		setFullScreen(true);
		    	else
		    		setFullScreen(false);
		    }
		    
	  		// getElementsByTagName matches page elements at any depth below the root, in document
	  		// order.
	  		NodeList nodeList=xmlDoc.getDocumentElement().getElementsByTagName("page");  
	  		for(int i=0;i<nodeList.getLength();i++) {
	  			Node nd=nodeList.item(i);
	  			// A page keeps "" or 0 for each attribute it lacks; a non-numeric no attribute
	  			// throws NumberFormatException.
	  			AppPage appPage = new AppPage();
	  			// 解析element下面的name属性  
	  			Node pageNameAttr = nd.getAttributes().getNamedItem("name"); 
	  		    if (pageNameAttr!=null)
	  		    	appPage.setPageName(pageNameAttr.getNodeValue());

	  		    Node pageNoAttr = nd.getAttributes().getNamedItem("no"); 
	  		    if (pageNoAttr!=null)
	  		    	appPage.setPageNo(Integer.valueOf(pageNoAttr.getNodeValue()));

	  		    Node pageDateAttr = nd.getAttributes().getNamedItem("date"); 
	  		    if (pageDateAttr!=null)
	  		    	appPage.setPageDate(pageDateAttr.getNodeValue());

	  		    Node pageLeftAttr = nd.getAttributes().getNamedItem("left"); 
	  		    if (pageLeftAttr!=null)
	  		    	appPage.setLeft(pageLeftAttr.getNodeValue());

	  		    Node pageRightAttr = nd.getAttributes().getNamedItem("right"); 
	  		    if (pageRightAttr!=null)
	  		    	appPage.setRight(pageRightAttr.getNodeValue());
	  		    
	  		    Node pageVerAttr = nd.getAttributes().getNamedItem("ver"); 
	  		    if (pageVerAttr!=null)
	  		    	appPage.setVer(pageVerAttr.getNodeValue());

	  		    appPages.add(appPage);
	  		    
	  		    // Only direct children are scanned, and text or comment nodes are skipped because
	  		    // their node names never match.
	  		    NodeList cnodeList=nd.getChildNodes();
	  		    for(int j=0;j<cnodeList.getLength();j++) {
	  		    	Node cnd=cnodeList.item(j);	  		    	
	  		    	if (cnd.getNodeName().equals("button") || cnd.getNodeName().equals("image") || cnd.getNodeName().equals("rss")) {
	  		    		if (cnd.getNodeName().equals("image"))
	  		    		{
	  		    			// An image marked dynamicload="1" is skipped entirely, so its
	  		    			// background is never checked or queued.
	  		    			Node iimageViewDynamicLoadAttr = cnd.getAttributes().getNamedItem("dynamicload");
	  		    			if (iimageViewDynamicLoadAttr != null)
	  		    				if (iimageViewDynamicLoadAttr.getNodeValue().equalsIgnoreCase("1"))
	  		    					continue;
	  		    		}

	  		    		Node iBackgroundAttr = cnd.getAttributes().getNamedItem("background");
			  		    if (iBackgroundAttr!=null)
			  		    	if (iBackgroundAttr.getNodeValue().length()>0)
			  		    	{
			  		    		// Keeps the text after the last slash, e.g. "res/img/bg.png" gives
			  		    		// "bg.png"; a value with no slash is kept whole because
			  		    		// lastIndexOf returns -1.
			  		    		String path = iBackgroundAttr.getNodeValue().substring(iBackgroundAttr.getNodeValue().lastIndexOf("/")+1);
			  		    		// Lookup order is the files directory first, then the assets by
			  		    		// bare file name, and only then the server list.
			  		    		if (new File(context.getFilesDir() + "/" + path).exists())
			  		    		{
			  		    			Log.i("Local BackGround",context.getFilesDir() + "/" + path);
			  		    		}
			  		    		else
			  		    		{
			  		    			try {
										// Opened only to test that the asset exists; the stream is
										// closed at once.
										am.open(path).close();//Asset is the resource directory
										Log.i(" Open BackGround file",path);
									} catch (IOException e) {
										// not local and not in the assets: download it from the server
										urlList.add(Global.serverAddr + iBackgroundAttr.getNodeValue());
			  		    				pathList.add(context.getFilesDir() + "/" + path);
									}
			  		    		}
			  		    	}
						}
	  		    }
	  		}

			String strVerNum=getAppVer();
			Log.i("App InitVer=", strVerNum);
			
			// Persists the version from app.xml, or the one read at construction, so the
			// constructor finds it on the next start.
			if(strVerNum!=null){
				String strVerFilePath=context.getFilesDir() + "/" + Global.CONFIG_XML;
				File verFile = new File(strVerFilePath);
				UpdateLocateVerFile(verFile,strVerNum);
			}


			// With every background found locally the maximum is 0 and the job still runs, so
			// OnDone still fires.
			waitDlgUpdate = Global.showProgressDlg(context, MultiLanguage.txt_UpdateApp(),urlList.size(),0);
			
			Bundle bd = new Bundle();
			// The casts hold because both lists were created as ArrayList.
			bd.putStringArrayList("url",(ArrayList<String>)urlList);
			bd.putStringArrayList("path", (ArrayList<String>)pathList);
			
			// OnDone answers this job by dismissing waitDlgUpdate and calling OnUpdateFinish.
			new XsRunThread(this, bd, TH_IMAGE);
			Global.setApp(this);
		} catch (SAXException e1) {
			e1.printStackTrace();
			// A failed parse also removes the cached xml copies in the files directory.
			deleteConfigxml();
			return false;
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
			deleteConfigxml();
			return false;
		} catch (IOException e2) {
			e2.printStackTrace();
			deleteConfigxml();
			return false;
		}
		
		return true;
	}
	/**deleteConfigxml
	 * removes the cached app xml files.
	 */
	private void deleteConfigxml() {
		// The name depends on the screen size, e.g. 480 by 800 gives app480_800.xml.
		File file = new File(
				context.getFilesDir() + "/app"
						+ String.valueOf(Global.getScreenWidth()) + "_"
						+ String.valueOf(Global.getScreenHeight()) + ".xml");
		if (file.exists()) {
			file.delete();
		}
		// Only the copy in the files directory is deleted; the bundled asset cannot be removed.
		File configFile = new File(context.getFilesDir() + "/app.xml");
		if (configFile.exists()) {
			configFile.delete();
		}
	}
	/**
	 * Returns true only when the root of ad.xml carries an appguid attribute; every other
	 * attribute is read only in that case.
	 */
	private boolean GetAdInfo(String appguid) {
		InputStream is = null;

		try {
			is = am.open("ad.xml");
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		    Document adXmlDoc = docBuilder.parse(is);
		    
		    // ad is replaced before the appguid check, so when false is returned here the field
		    // holds an Advertising with nothing read into it.
		    ad = new Advertising();
		    
		    Attr appGuidAttr = adXmlDoc.getDocumentElement().getAttributeNode("appguid");
		    if(appGuidAttr != null) {
		    	ad.setAppGuid(appGuidAttr.getValue());
		    	Attr adTypeAttr = adXmlDoc.getDocumentElement().getAttributeNode("type");
			    if(adTypeAttr != null) {
			    	ad.setAdtype(adTypeAttr.getValue().trim());
			    }
			    Attr appContentAttr = adXmlDoc.getDocumentElement().getAttributeNode("content");
			    if(appContentAttr != null) {
			    	ad.setContent(appContentAttr.getValue());
			    }
			    Attr appUrlAttr = adXmlDoc.getDocumentElement().getAttributeNode("url");
			    if(appUrlAttr != null) {
			    	ad.setUrl(appUrlAttr.getValue().trim());
			    }
			    Attr appHeightAttr = adXmlDoc.getDocumentElement().getAttributeNode("height");
			    // An empty height is skipped, while an empty or non-numeric position throws
			    // NumberFormatException, which is not caught here.
			    if(appHeightAttr != null && !"".equals(appHeightAttr.getValue())) {
			    	ad.setHeight(Integer.valueOf(appHeightAttr.getValue()));
			    }
			    Attr appPositionAttr = adXmlDoc.getDocumentElement().getAttributeNode("position");
			    if(appPositionAttr != null) {
			    	ad.setPosition(Integer.valueOf(appPositionAttr.getValue()));
			    }
			    Attr adNameAttr = adXmlDoc.getDocumentElement().getAttributeNode("adname");
			    if(adNameAttr != null) {
			    	ad.setAdname(adNameAttr.getValue().trim());
			    }
			    Attr adIdAttr = adXmlDoc.getDocumentElement().getAttributeNode("adid");
			    if(adIdAttr != null) {
			    	ad.setAdId(adIdAttr.getValue().trim());
			    }
			    Attr adStyleAttr = adXmlDoc.getDocumentElement().getAttributeNode("adstyle");
			    if(adStyleAttr != null) {
			    	ad.setAdstyle(adStyleAttr.getValue().trim());
			    }
			    Attr showtimeAttr = adXmlDoc.getDocumentElement().getAttributeNode("showtime");
			    // The literal text "null" is treated as absent.
			    if(showtimeAttr != null && !"null".equals(showtimeAttr.getValue())) {
			    	ad.setShowtime(Integer.parseInt(showtimeAttr.getValue()));
			    }
			    // build the displaytime 
			    NodeList nodeList=adXmlDoc.getDocumentElement().getElementsByTagName("displaytime");  
		  		// Each displaytime element becomes one TimeRange appended to the ad's list in
		  		// document order; missing attributes leave the TimeRange defaults.
		  		for(int i=0;i<nodeList.getLength();i++) {
		  			Node nd=nodeList.item(i);
		  			TimeRange timeRange = new TimeRange();
		  			Node timeRangeOrderAttr = nd.getAttributes().getNamedItem("order"); 
		  		    if (timeRangeOrderAttr!=null)
		  		    	timeRange.setOrder(Integer.valueOf(timeRangeOrderAttr.getNodeValue()));
		  		    
		  		    Node timeRangeBeginAttr = nd.getAttributes().getNamedItem("begin"); 
		  		    if (timeRangeBeginAttr!=null) {
		  		    	try {
		  		    		timeRange.setBegin(timeRangeBeginAttr.getNodeValue());
						} catch (DOMException e) {
							e.printStackTrace();
						}
		  		    }
		  		    
		  		    Node timeRangeEndAttr = nd.getAttributes().getNamedItem("end"); 
		  		    if (timeRangeEndAttr!=null) {
		  		    	try {
		  		    		timeRange.setEnd(timeRangeEndAttr.getNodeValue());
						} catch (DOMException e) {
							e.printStackTrace();
						}
		  		    }
		  		  ad.getTimeRanges().add(timeRange);
		  		}
		  		return true;
		    }
		    return false;
		} catch (SAXException e1) {
			e1.printStackTrace();
			return false;
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
			return false;
		} catch (IOException e2) {
			e2.printStackTrace();
			return false;
		}
	}

	@Override
	public void OnBeforeExecute() {
	}

	@Override
	public Bundle OnExecute(Bundle bData,int nThreadID) {
		// Every job gets this same result whatever its thread ID, so the url and path lists passed
		// with TH_IMAGE are not read here.
		Bundle bd=new Bundle();
		// the version is fixed instead of being requested from the server.
		bd.putString("ver", "1.00");
		return bd;
	}

	@Override
	public void OnAfterExecute() {
	}

	@Override
	public void OnDone(int nThreadID,Bundle bdRet) {
		// bdRet is not read, so the "ver" from OnExecute never changes appVer; unknown IDs are
		// ignored.
		switch (nThreadID) {
		case TH_CHECKVER:{
				waitDlgCheckUpdate.dismiss();
				curState = AppState.asNormal;
				
				Log.i("ace","App Localver="+getAppVer());
				// The logged version is the stored or parsed one, not the value returned by the
				// job.
				app.OnCheckUpdateFinish();
			} break;
			
		case TH_GETAPPXML:{
				waitGetAppXml.dismiss();
				curState = AppState.asNormal;
				app.OnCheckUpdateFinish();
			} break;
			
		case TH_IMAGE:{
			waitDlgUpdate.dismiss();
			curState = AppState.asNormal;
			Log.i("App appstatus=","updatefinish");
			app.OnUpdateFinish();
		} break;
		default:
			break;
		}		
	}
	@Override
	public void OnError(Exception ex) {
	}
	
	/**
	 * Serializes a single ver element holding strVerNum, which getVersion reads back, into a
	 * string and then writes it over the file, since FileOutputStream truncates it; returns false
	 * if any step throws.
	 */
	private boolean UpdateLocateVerFile(File verFile,String strVerNum) {
		boolean result = true;
		
		try {
 
			OutputStream outStream = new FileOutputStream(verFile);
			OutputStreamWriter osw = new OutputStreamWriter(outStream);
			
			StringWriter writer = new StringWriter();
			XmlSerializer serializer = Xml.newSerializer();
 
			try {
				serializer.setOutput(writer);
				serializer.startDocument("UTF-8", true);
				serializer.startTag(null, "ver");
				
				serializer.text(strVerNum);
				serializer.endTag(null, "ver");
				serializer.endDocument();
				
				String strVerInfo = writer.toString();
				Log.i("xml", strVerInfo);
				// The writer must be closed for the text to be flushed into the file.
				osw.write(strVerInfo);
				osw.close();
				outStream.close();

			}
			catch (IllegalArgumentException e) {
				osw.close();
				outStream.close();
				e.printStackTrace();				
				result = false;				
			} catch (IllegalStateException e) {
				osw.close();
				outStream.close();
				e.printStackTrace();
				result = false;
			} catch (IOException e) {
				osw.close();
				outStream.close();
				e.printStackTrace();
				result = false;
			}

			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Pull-parses the stream and returns the text of the last ver element found, or "" when there
	 * is none; the caller must close the stream.
	 */
	public String getVersion(InputStream stream) throws XmlPullParserException,IOException
	{
		String strVerNum = "";

		XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
		parser.setInput(stream, "UTF-8");			//设置输入流 并指明编码方式


		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if ("ver".equals(name)) {
					// nextText leaves the parser on the matching END_TAG, so the next() below
					// moves on past this element.
					strVerNum = parser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = parser.next();
		}

		return strVerNum;
	}

	/**
	 * Inner, non-static class, so every AppPage is tied to an App instance; GetApp fills one per
	 * page element, and unset fields stay "" or 0.
	 */
	public class AppPage {
		private String pageName="";
		private int pageNo=0;
		private String pageDate="";
		private String left="";
		private String right="";
		private String ver="";
		public void setPageName(String pageName) {
			this.pageName = pageName;
		}
		public String getPageName() {
			return pageName;
		}
		public void setPageNo(int pageNo) {
			this.pageNo = pageNo;
		}
		public int getPageNo() {
			return pageNo;
		}
		public void setPageDate(String pageDate) {
			this.pageDate = pageDate;
		}
		public String getPageDate() {
			return pageDate;
		}
		public void setLeft(String left) {
			this.left = left;
		}
		public String getLeft() {
			return left;
		}
		public void setRight(String right) {
			this.right = right;
		}
		public String getRight() {
			return right;
		}
		public void setVer(String ver) {
			this.ver = ver;
		}
		public String getVer() {
			return ver;
		}
	}
}
