/*
 * Builds a search panel with a top bar holding a text field and a search button, and a WebView
 * filling the space below the bar. Pressing the button URL-encodes the field's text and passes it
 * to search, which appends it to the prefix stored by setSearchEngine and loads that address.
 * setSearchEngine therefore needs to be called before the first search.
 */
package xs.View;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.net.URLEncoder;

import seldenor.BuildApkLib.Global;

public class XsWebSearch extends RelativeLayout
{
	private AssetManager am;
	private RelativeLayout rlTopBar;
	private ImageButton imageButtonSearch;
	private XsSearchEditText editTextSearch;
	private String searchEngineUrl;
	private WebView webview;
	
	public XsWebSearch(Context ct)
	{
		super(ct);
		am = ct.getResources().getAssets();
		setBackgroundColor(Color.WHITE);
		
		rlTopBar = new RelativeLayout(ct);
		rlTopBar.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams rlTopBarLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// This id is what the WebView's BELOW rule refers to, placing the page under the bar.
		rlTopBar.setId(10);
		try
		{rlTopBar.setBackgroundDrawable(Drawable.createFromStream(am.open("dis_background.png"), "dis_background.png"));}
		catch (IOException e)
		{e.printStackTrace();}
		
		imageButtonSearch = new ImageButton(ct);
		// The text field's LEFT_OF rule refers to this id, so the field stretches from the left
		// edge up to the button.
		imageButtonSearch.setId(2);
		try
		{imageButtonSearch.setBackgroundDrawable(Drawable.createFromStream(am.open("search_button.png"), "search_button.png"));}
		catch (IOException e)
		{e.printStackTrace();}
		// The 55-by-55 size is scaled through Global's rate helpers rather than used as raw
		// pixels.
		RelativeLayout.LayoutParams imageButtonSearchLP = new RelativeLayout.LayoutParams(Global.getResWidthRate(55), Global.getResHeightRate(55));
		imageButtonSearchLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imageButtonSearchLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		imageButtonSearchLP.rightMargin = 1;
		rlTopBar.addView(imageButtonSearch, imageButtonSearchLP);
		imageButtonSearch.setOnClickListener(new OnClickListener()
		{
			// The query is encoded here, so search receives it ready to append; for example, "a b"
			// becomes "a+b".
			public void onClick(View v)
			{search(URLEncoder.encode(editTextSearch.getText().toString()));}
		});
		
		editTextSearch = new XsSearchEditText(ct);
		RelativeLayout.LayoutParams editTextSearchLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, Global.getResHeightRate(62));
		editTextSearchLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		editTextSearchLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		editTextSearchLP.addRule(RelativeLayout.LEFT_OF, 2);
		editTextSearchLP.leftMargin = 1;
		rlTopBar.addView(editTextSearch, editTextSearchLP);
		addView(rlTopBar, rlTopBarLP);
		
		webview = new WebView(ct);
		webview.setOnTouchListener(new View.OnTouchListener()
		{
			// Returning false lets the WebView still handle the touch for scrolling and links,
			// after focus has moved off the text field.
			public boolean onTouch(View v, MotionEvent event)
			{
				editTextSearch.clearFocus();
				webview.requestFocus();
				return false;
			}
		});
		
		WebSettings ws = webview.getSettings();
		ws.setAllowFileAccess(true);
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);
		webview.requestFocusFromTouch();
		RelativeLayout.LayoutParams webviewLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		webviewLP.addRule(RelativeLayout.BELOW, 10);
		addView(webview, webviewLP);
	}
	
	public void setSearchEngine(String searchengine)
	{searchEngineUrl = searchengine;}
	
	public void setDefaultSearchText(String txt)
	{editTextSearch.setText(txt);}
	
	/**
	 * No separator is added, so the stored prefix must already end where the query belongs, for
	 * example with "q=".
	 */
	public void search(String url)
	{webview.loadUrl(searchEngineUrl + url);}
}
