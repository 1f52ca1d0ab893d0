/*
 * Downloads an RSS document, decodes it, parses it with SAX into a feed and shows each item's
 * title and publication time in a ListView, opening an item's link in WebBrowser when it is
 * tapped. ShowRss opens a wait dialog and starts an XsRunThread with request code 10. OnExecute
 * runs on that background thread, reads the URL and stores the decoded text in rssIS. OnDone
 * arrives through XsRunThread's Handler, parses rssIS with getRssFeed and attaches the adapter.
 * Set the URL and the size and colour setters before ShowRss, because getView reads them for every
 * row it builds.
 */
package xs.RSS;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import seldenor.BuildApkLib.Global;
import seldenor.BuildApkLib.MultiLanguage;
import seldenor.BuildApkLib.WebBrowser;

import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import xs.Thread.IXsRunThread;
import xs.Thread.XsRunThread;

public class XsRSSView implements IXsRunThread {

	/**
	 * Created by ShowRss and dismissed when the download fails, when parsing throws, or once the
	 * list has been filled.
	 */
	AlertDialog waitDlg;

	private String rssUrl;
	private String rssBackground;
	private String rssTitle;
	private int rssBackgroundColor;
	private int maxListNumber;
	private float titleSize,contentSize,timeSize;
	private int titleColor,contentColor,timeColor;
	private ListView rssListView;
	private Context context;
	private RSSFeed feed;
	/**
	 * Written by OnExecute on the background thread and read by getRssFeed in OnDone; it is only
	 * assigned after a successful download and decode.
	 */
	private InputSource rssIS;
	private Object tag;


	public XsRSSView(Context context) {
		setContext(context);
		rssListView=new ListView(context);
		rssListView.setCacheColorHint(Color.TRANSPARENT);
		rssListView.setAlwaysDrawnWithCacheEnabled(true);
	}
	public void setContext(Context context)
	{ 
		this.context=context;
	}
	public Context getContext()
	{
		return this.context;
	}

	public void setRssBackgroundColor(int rssBackgroundColor)
	{
		this.rssBackgroundColor=rssBackgroundColor;
	}
	public int getRssBackgroundColor()
	{
		return this.rssBackgroundColor;
	}

	public void setRssListView(ListView rssListView)
	{
		this.rssListView=rssListView;
	}
	public ListView getRssListView()
	{
		return this.rssListView;
	}

	public void setRssUrl(String theUrl)
	{
		this.rssUrl=theUrl;
	}
	public String getRssUrl()
	{
		return this.rssUrl;
	}

	public void setRssBackground(String backgroundImage)
	{
		this.rssBackground=backgroundImage;
	}
	public String getRssBackground()
	{
		return this.rssBackground;
	}

	public void setRssTitle(String theTitle)
	{
		this.rssTitle=theTitle;
	}
	public String getRssTitle()
	{
		return this.rssTitle;
	}

	public void setMaxListNumber(int theMaxListNumber)
	{
		this.maxListNumber=theMaxListNumber;
	}
	public int getMaxListNumber()
	{
		return this.maxListNumber;
	}

	public void setTitleSize(float theSize)
	{
		this.titleSize=theSize;
	}
	public float getTitleSize()
	{
		return this.titleSize;
	}

	public void setTitleColor(int theColor)
	{
		this.titleColor=theColor;
	}
	public int getTitleColor()
	{
		return this.titleColor;
	}

	public void setContentSize(float theSize)
	{
		this.contentSize=theSize;
	}
	public float getContentSize()
	{
		return this.contentSize;
	}

	public void setContentColor(int theColor)
	{
		this.contentColor=theColor;
	}
	public int getContentColor()
	{
		return this.contentColor;
	}

	public void setTimeSize(float theSize)
	{
		this.timeSize=theSize;
	}
	public float getTimeSize()
	{
		return this.timeSize;
	}

	public void setTimeColor(int theColor)
	{
		this.timeColor=theColor;
	}
	public int getTimeColor()
	{
		return this.timeColor;
	}

	public void setFeed(RSSFeed theFeed)
	{
		this.feed=theFeed;
	}
	public RSSFeed getFeed()
	{
		return this.feed;
	}
	/**
	 * Parses rssIS with an RSSHandler as the content handler and returns the feed that handler
	 * collected; if parsing throws, it dismisses the wait dialog and still returns whatever the
	 * handler gathered before the failure.
	 */
	private RSSFeed getRssFeed() {

		RSSHandler theRssHandler = null;
		try {
			/* Get a SAXParser from the SAXPArserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			/* Get the XMLReader of the SAXParser we created. */
			XMLReader xr = sp.getXMLReader();

			/* Do not resolve external entities from the downloaded feed. */
			try {
				// A reader that does not support one of these features throws, and the inner catch
				// ignores that so parsing still goes ahead.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}

			/* Create a new ContentHandler and apply it to the XML-Reader*/
			theRssHandler = new RSSHandler();
			xr.setContentHandler(theRssHandler);

			/* Parse the downloaded xml-data. */
			xr.parse(rssIS);
		}catch (Exception e) {
			waitDlg.dismiss();
		}

		return theRssHandler.getFeed();
	}
	public void setTag(Object tag)
	{
		this.tag=tag;
	}
	public Object getTag()
	{
		return this.tag;
	}

	/**
	 * Request code 10 is the only case OnExecute and OnDone handle; the empty Bundle passes
	 * through OnExecute and is returned unchanged.
	 */
	public void ShowRss(){
		waitDlg=Global.showWaitDlg(context, MultiLanguage.txt_LoadingRSS());
		Bundle bd=new Bundle();
		new XsRunThread(this,bd,10);
	}
	@Override
	public Bundle OnExecute(Bundle bData, int what) {
		switch(what)
		{
		case 10:
			try {
				Log.i("RSS URL=",getRssUrl());
				URL url = new URL(getRssUrl());
				URLConnection cn =url.openConnection();
				cn.connect();
				DataInputStream in = new DataInputStream(cn.getInputStream());
				// The buffer starts with a capacity of 1 and grows as each chunk of up to 4096
				// bytes is appended.
				ByteArrayBuffer bab = new ByteArrayBuffer(1);
				byte[] buffer = new byte[ 4096 ];
				int count = 0;
				// read returns -1 at end of stream, and the test on > 0 stops the loop there.
				while ((count   =   in.read(buffer)) > 0) {
					bab.append(buffer,0,count);
				}
				in.close();
				// decode with the charset named in the XML declaration, if any; buffer() would add
				// the unused end of the buffer's array as NUL characters
				String text = new String(bab.toByteArray(),"UTF-8");
				int encodingIndex = text.indexOf("encoding=");
				String content = null;
				// The UTF-8 decoding above is used only to find the declaration, and indexOf takes
				// the first encoding= anywhere in the text. An index of 0 is treated the same as
				// not found. For <?xml version="1.0" encoding="GBK"?> the index is 20, so the name
				// is read from offset 30 up to the closing quote: GBK.
				if(encodingIndex<=0) {
					content = new String(bab.toByteArray(),"UTF-8");					
				} else {
					// The offset of 10 skips the 9 characters of encoding= and the opening quote. For
					// encoding="GBK" or encoding='GBK' the name runs from there to the same quote.
					// An unknown charset name throws an IOException and lands in the catch below.
					content = new String(bab.toByteArray(),text.substring(encodingIndex+10, text.indexOf(text.charAt(encodingIndex+9),encodingIndex+10)));					
				}
				// Wrapping the decoded String in a StringReader means SAX parses characters, so
				// the XML declaration's encoding is not applied a second time.
				rssIS = new InputSource(new StringReader(content));
			} catch (IOException e) {
				waitDlg.dismiss();
				e.printStackTrace();
			}
			break;
		}
		return bData;
	}

	@Override
	public void OnDone(int what, Bundle ret) {
		switch(what) {
		case 10:
			// The adapter and the click listener read the field feed rather than a copy, so they
			// follow any later reassignment.
			feed=getRssFeed();
			if(feed != null) {
				// fill the list from the feed and open an item's link when it is clicked
				rssListView.setAdapter(new RssListViewAdapter(context));
				rssListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(
								context, WebBrowser.class);
						Bundle bd = new Bundle();
						// position indexes the feed directly, which matches the adapter's getItem
						// and getItemId returning the position.
						bd.putString("url", feed.getItem(position).getLink());
						intent.putExtras(bd);
						context.startActivity(intent);
					}
				});				
				waitDlg.dismiss();
			}
		}
	}

	@Override
	public void OnError(Exception ex) {

	}

	@Override
	public void OnBeforeExecute() {

	}

	@Override
	public void OnAfterExecute() {

	}
	public class RssListViewAdapter extends BaseAdapter {
		private Context mContext;	

		public RssListViewAdapter(Context c) 
		{ 				
			mContext=c;
		} 
		public int getCount() { 
			// Reads the outer feed, so the adapter depends on feed staying non-null while it is
			// attached.
			return feed.getItemCount(); 
		} 
		public Object getItem(int position) { 
			return position; 
		} 
		public long getItemId(int position) { 
			return position; 
		} 

		/**
		 * Builds a new row on every call and ignores convertView. The row holds the title, then
		 * the time aligned right with a 6-pixel right margin.
		 */
		public View getView(int position, View convertView, ViewGroup parent) { 			
			LinearLayout rssItemLayout = new LinearLayout(mContext);
			rssItemLayout.setOrientation(LinearLayout.VERTICAL);
			TextView titleTextView = new TextView(mContext);
			TextView timeTextView = new TextView(mContext);
			//set property 
			titleTextView.setTextSize(getTitleSize());
			titleTextView.setTextColor(getTitleColor());
			titleTextView.setText(feed.getItem(position).getTitle());

			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity=Gravity.RIGHT;
			lp.rightMargin=6;
			timeTextView.setLayoutParams(lp);
			timeTextView.setTextSize(getTimeSize());
			timeTextView.setTextColor(getTimeColor());
			timeTextView.setText(feed.getItem(position).getPubDate());
			rssItemLayout.addView(titleTextView);
			rssItemLayout.addView(timeTextView);		
			return rssItemLayout;	
		} 	
	} 
}
