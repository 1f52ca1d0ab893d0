/*
 * Builds an Android flight-search screen: a top bar with departure and arrival city spinners, a
 * date button and a search button, and a list of matching flights underneath. City names and codes
 * come from a bundled XML asset when the view is constructed, and they fill two parallel lists
 * that both spinners read. A search stores the chosen codes and date in a Bundle and hands it to
 * XsRunThread. OnExecute then fetches flight XML over HTTP, and OnDone parses it into
 * airLineDetail and refreshes the list. The wait dialog opened by CheckAirline is only closed in
 * OnDone, so the two belong together.
 */
package xs.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import seldenor.BuildApkLib.Global;
import seldenor.BuildApkLib.MultiLanguage;

import org.apache.http.util.ByteArrayBuffer;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import xs.Thread.IXsRunThread;
import xs.Thread.XsRunThread;

public class XsAirline extends RelativeLayout implements IXsRunThread{

	/**
	 * owner context
	 */
	Context context;
	
	/**
	 * AssetsManager
	 */
	private AssetManager am;
	
	/**
	 * Rows shown by AirLineListViewAdapter; getDatasetFromXml refills it and getCount reads its
	 * size, so each change must be followed by notifyDataSetChanged.
	 */
	private ArrayList<AirLineDetail> airLineDetail;
	/**
	 * Display names for both spinners, kept index-aligned with cityCodeList: position i in a
	 * spinner maps to cityCodeList.get(i). They stay aligned only while every address element
	 * carries both a cityname and a code attribute.
	 */
	ArrayList<String> cityList;
	ArrayList<String> cityCodeList;
	
	private RelativeLayout rlTopBar;
	
	Spinner spinnerStartCity;
	/**
	 * Holds the selected departure city code, not its display name, and is passed unchanged to
	 * CheckAirline.
	 */
	String startCity;
	Spinner spinnerArriveCity;
	String arriveCity;
	Button buttonAirDate;
	
	ImageButton imageButtonCheck;
	
	private ListView airLineList;
	
	/**
	 * Request code passed to XsRunThread and matched again in OnExecute and OnDone to pick the
	 * flight query branch.
	 */
	final int TH_CHECKAIRLINE = 1;
	AlertDialog waitDlgCheck;
	
	final int TH_GETCITY = 2;
	AlertDialog waitDlgGetCity;
	
	public XsAirline(Context ct) {
		super(ct);
		
		//init
		context = ct;
		
		am = ct.getResources().getAssets(); 
		airLineDetail = new ArrayList<AirLineDetail>();
		cityList = new ArrayList<String>();
		cityCodeList = new ArrayList<String>();
		/*
		 * draw
		 */
		rlTopBar = new RelativeLayout(ct);
		// The id lets the flight list be placed BELOW this bar by its layout rule.
		rlTopBar.setId(10);//has set a id to relativelayout
		try {
			Drawable d = Drawable.createFromStream(am.open("dis_background.png"),"dis_background.png");
			rlTopBar.setBackgroundDrawable(d);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		spinnerStartCity = new Spinner(ct);
		// The ids 1 to 4 inside the top bar are what the RIGHT_OF rules refer to, so each
		// control's id must be set before a later control's rule reads it.
		spinnerStartCity.setId(1);
		//init
		ArrayAdapter startSA = new ArrayAdapter(context, android.R.layout.simple_spinner_item, cityList);
		startSA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerStartCity.setAdapter(startSA);
		spinnerStartCity.setPrompt(MultiLanguage.txt_SelectLeaveCity());
		RelativeLayout.LayoutParams spinnerStartCitylp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		spinnerStartCitylp.addRule(ALIGN_PARENT_LEFT);
		spinnerStartCitylp.addRule(CENTER_VERTICAL, TRUE);
		// A negative margin pulls the spinner slightly past the bar's left edge; the later -6
		// margins likewise overlap each control with its left neighbour.
		spinnerStartCitylp.leftMargin = -1;
		rlTopBar.addView(spinnerStartCity, spinnerStartCitylp);
		//if select the item then update the value
		spinnerStartCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the chosen row back to its code through the parallel list; the arrival
				// spinner below does the same for arriveCity.
				startCity = cityCodeList.get(position);
				view.setVisibility(VISIBLE);
			}
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(VISIBLE);
			}
		});
		
		spinnerArriveCity = new Spinner(ct);
		spinnerArriveCity.setId(2);
		ArrayAdapter arriveSA = new ArrayAdapter(context, android.R.layout.simple_spinner_item, cityList);
		arriveSA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerArriveCity.setAdapter(arriveSA);
		spinnerArriveCity.setPrompt(MultiLanguage.txt_SelectDestCity());
		RelativeLayout.LayoutParams spinnerArriveCitylp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		spinnerArriveCitylp.addRule(RIGHT_OF,spinnerStartCity.getId());
		spinnerArriveCitylp.addRule(CENTER_VERTICAL, TRUE);
		spinnerArriveCitylp.leftMargin = -6;
		rlTopBar.addView(spinnerArriveCity, spinnerArriveCitylp);
		//if select the item then update the value
		spinnerArriveCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				arriveCity = cityCodeList.get(position);
				view.setVisibility(VISIBLE);
			}
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(VISIBLE);
			}
		});
		
		buttonAirDate = new Button(ct);
		buttonAirDate.setId(3);
		buttonAirDate.setHint(MultiLanguage.txt_FlyDate());
		buttonAirDate.setTextSize(13);
		RelativeLayout.LayoutParams buttonAirDatelp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, Global.getResHeightRate(70));
		buttonAirDatelp.addRule(RIGHT_OF,spinnerArriveCity.getId());
		buttonAirDatelp.addRule(CENTER_VERTICAL, TRUE);
		buttonAirDatelp.topMargin = 5;
		buttonAirDatelp.leftMargin = -6;
		rlTopBar.addView(buttonAirDate, buttonAirDatelp);
		// Add Listener for buttonDate
		buttonAirDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pattern must match the text written by the date callbacks below. Those write
				// unpadded numbers such as "-3-5", and the numeric fields of this pattern still
				// accept single digits on parse.
				SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA); 
				java.util.Calendar c = java.util.Calendar.getInstance();
				try {
					// While the button text is empty, as it is before any date has been picked,
					// parsing fails, the exception is only printed, and the picker opens on the
					// Calendar's current date.
					c.setTime(dateFormat.parse(buttonAirDate.getText().toString()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// set current date into datepicker
				final DatePicker dp = new DatePicker(context);
				// Calendar.MONTH and DatePicker months are both zero-based, so the value passes
				// straight through; only the text adds one, so month index 2 is written as "3".
				dp.init(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), 
						c.get(java.util.Calendar.DAY_OF_MONTH),
						new DatePicker.OnDateChangedListener(){
							public void onDateChanged(DatePicker view,
									int year, int monthOfYear, int dayOfMonth) {
								buttonAirDate.setText(String.valueOf(year) + "-"
										+ String.valueOf(monthOfYear + 1) + "-"
										+ String.valueOf(dayOfMonth));
							}
				});
				//show the date picker and add buttons
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setView(dp);
				builder.setMessage(MultiLanguage.txt_SelectLeaveDate()
						).setPositiveButton(MultiLanguage.txt_OK(), new DialogInterface.OnClickListener() {
			                   public void onClick(DialogInterface dialog, int id) {
			                	   // the date shown, also when it was not changed
			                	   buttonAirDate.setText(String.valueOf(dp.getYear()) + "-"
			                			   + String.valueOf(dp.getMonth() + 1) + "-"
			                			   + String.valueOf(dp.getDayOfMonth()));
			                   }
			               });
				builder.create();
				builder.show();
			}
		});
		
		imageButtonCheck = new ImageButton(ct);
		imageButtonCheck.setId(4);
		try {
			Drawable d = Drawable.createFromStream(am.open("search_button.png"),"search_button.png");
			imageButtonCheck.setBackgroundDrawable(d);
		} catch (IOException e) {
			e.printStackTrace();
		}
		RelativeLayout.LayoutParams imageButtonCheckLP = new RelativeLayout.LayoutParams(Global.getResWidthRate(50), Global.getResHeightRate(50));
		imageButtonCheckLP.addRule(ALIGN_PARENT_RIGHT);
		imageButtonCheckLP.addRule(CENTER_VERTICAL, TRUE);
		imageButtonCheckLP.rightMargin = 1;
		rlTopBar.addView(imageButtonCheck, imageButtonCheckLP);
		//add OnClick listen
		imageButtonCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A search starts only once a date has been chosen; the city codes are whatever
				// the spinner listeners last stored.
				if(buttonAirDate.getText().toString().length()>0){
					CheckAirline(startCity,arriveCity,buttonAirDate.getText().toString());
				}
			}
		});
		
		//add topbar to layout
		RelativeLayout.LayoutParams rlTopBarLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, Global.getResHeightRate(65));
		rlTopBarLP.addRule(ALIGN_PARENT_TOP);
		addView(rlTopBar, rlTopBarLP);
		
		airLineList = new ListView(ct);
		RelativeLayout.LayoutParams airLineListLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// BELOW needs the id given to rlTopBar, otherwise the list would overlap the bar from the
		// top of the parent.
		airLineListLP.addRule(BELOW, rlTopBar.getId());
		addView(airLineList, airLineListLP);
		// The adapter reads airLineDetail directly, so the list is empty until a query has been
		// answered.
		airLineList.setAdapter(new AirLineListViewAdapter(context));
		
		try {
			// Runs last in the constructor, after both spinner adapters exist, because the refresh
			// calls below go through those adapters. On a parse failure the spinners stay empty.
			if(getCityFromXml(am.open("aircity.xml"))){
				((ArrayAdapter) spinnerStartCity.getAdapter()).notifyDataSetChanged();  
				((ArrayAdapter) spinnerArriveCity.getAdapter()).notifyDataSetChanged();  
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * One flight as parsed from an airline element. Each field holds the attribute's raw string
	 * and stays null when the attribute is absent; airlinestop stays false in that case.
	 */
	public class AirLineDetail{
		public String company;
		public String airlinecode;
		public String startdrome;
		public String arrivedrome;
		public String starttime;
		public String arrivetime;
		public String mode;
		public String week;
		public boolean airlinestop;
	}
	
	/**
	 * Entry point for a search, used by the search button and callable from outside with codes and
	 * a date. It first moves both spinners to the given codes and writes the date on the button so
	 * the bar shows the query being run. It then opens the wait dialog that OnDone dismisses, and
	 * starts the background request. The Bundle keys written here are the ones OnExecute reads.
	 */
	public void CheckAirline(String startcity,String arrivecity,String airdate){
		if(startcity.length()<0 || arrivecity.length()<0 || airdate.length()<0){
			return;
		}else{
			startCity = startcity;
			arriveCity = arrivecity;
			// Spinner positions are found by looking the code up in cityCodeList, which works
			// because that list is index-aligned with the displayed names.
			spinnerStartCity.setSelection(cityCodeList.indexOf(startcity));
			spinnerArriveCity.setSelection(cityCodeList.indexOf(arrivecity));
			buttonAirDate.setText(airdate);
		}
		
		waitDlgCheck = Global.showWaitDlg(context, MultiLanguage.txt_LoadingAirLine());
		Bundle bd = new Bundle();
		bd.putString("startcity", startcity);
		bd.putString("arrivecity", arrivecity);
		bd.putString("airdate", airdate);
		// the query runs in the background and reports back through OnExecute/OnDone
		new XsRunThread(this, bd, TH_CHECKAIRLINE);
	}
	
	/**
	 * Parses a flight reply held as a string. Each airline element anywhere under the root becomes
	 * one AirLineDetail, appended in document order. Returns true when every element was read.
	 * Malformed XML returns false after the list has been cleared. An empty airlinecode also
	 * returns false, but any flights parsed before it stay in the list. A reply with no airline
	 * elements returns true and leaves the list empty.
	 */
	private boolean getDatasetFromXml(String xml){
		// Cleared before parsing, so results from different queries never mix.
		airLineDetail.clear();
		try{
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			Document xmlDoc = docBuilder.parse(new InputSource(new StringReader(xml)));
			NodeList nodeList = xmlDoc.getDocumentElement().getElementsByTagName("airline");
			for(int i=0;i<nodeList.getLength();i++){
				Node nd = nodeList.item(i);
				AirLineDetail ald = new AirLineDetail();
				
				Node itemCompanyAttr = nd.getAttributes().getNamedItem("company");
				if(itemCompanyAttr!=null){
					ald.company = itemCompanyAttr.getNodeValue();
				}
				
				Node itemAirlineCodeAttr = nd.getAttributes().getNamedItem("airlinecode");
				if(itemAirlineCodeAttr!=null){
					ald.airlinecode = itemAirlineCodeAttr.getNodeValue();
					// An airlinecode attribute that is present but empty is treated as bad source
					// data: a notice is shown and parsing stops at this element.
					if(itemAirlineCodeAttr.getNodeValue().length()==0){
						AlertDialog.Builder infbuilder = new AlertDialog.Builder(context);
						infbuilder.setMessage(MultiLanguage.txt_SourceDataError()).setPositiveButton(MultiLanguage.txt_OK(), new DialogInterface.OnClickListener() {
				                   public void onClick(DialogInterface dialog, int id) {
				                   }
				               });
						infbuilder.create();
						infbuilder.show();
						return false;
					}
				}
				
				Node itemStartdromeAttr = nd.getAttributes().getNamedItem("startdrome");
				if(itemStartdromeAttr!=null){
					ald.startdrome = itemStartdromeAttr.getNodeValue();
				}
				
				Node itemArrivedromeAttr = nd.getAttributes().getNamedItem("arrivedrome");
				if(itemArrivedromeAttr!=null){
					ald.arrivedrome = itemArrivedromeAttr.getNodeValue();
				}
				
				Node itemStarttimeAttr = nd.getAttributes().getNamedItem("starttime");
				if(itemStarttimeAttr!=null){
					ald.starttime = itemStarttimeAttr.getNodeValue();
				}
				
				Node itemArrivetimeAttr = nd.getAttributes().getNamedItem("arrivetime");
				if(itemArrivetimeAttr!=null){
					ald.arrivetime = itemArrivetimeAttr.getNodeValue();
				}
				
				Node itemModeAttr = nd.getAttributes().getNamedItem("mode");
				if(itemModeAttr!=null){
					ald.mode = itemModeAttr.getNodeValue();
				}
				
				Node itemAirlinestopAttr = nd.getAttributes().getNamedItem("airlinestop");
				if(itemAirlinestopAttr!=null){
					// Only the exact value "1" marks a stop; "0", "yes" or any other text gives
					// false.
					if(itemAirlinestopAttr.getNodeValue().equalsIgnoreCase("1")){
						ald.airlinestop = true;
					}else{
						ald.airlinestop = false;
					}
				}
				
				Node itemWeekAttr = nd.getAttributes().getNamedItem("week");
				if(itemWeekAttr!=null){
					ald.week = itemWeekAttr.getNodeValue();
				}
				
				airLineDetail.add(ald);
			}
			return true;
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Fills the two city lists from an XML stream, reading one address element at a time and
	 * taking its cityname and code attributes. Both lists are cleared first, so calling it again
	 * replaces rather than appends. It returns true whenever parsing succeeds, even when no
	 * address elements are found. Callers must refresh the spinner adapters themselves.
	 */
	public boolean getCityFromXml(InputStream xml){
		cityList.clear();
		cityCodeList.clear();
		try{
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			Document xmlDoc = docBuilder.parse(xml);
			NodeList nodeList = xmlDoc.getDocumentElement().getElementsByTagName("address");
			for(int i=0;i<nodeList.getLength();i++){
				Node nd = nodeList.item(i);
				
				Node itemCitynameAttr = nd.getAttributes().getNamedItem("cityname");
				if(itemCitynameAttr!=null){
					cityList.add( itemCitynameAttr.getNodeValue() );
				}
				
				Node itemCodeAttr = nd.getAttributes().getNamedItem("code");
				if(itemCodeAttr!=null){
					cityCodeList.add( itemCodeAttr.getNodeValue() );
				}
			}
			return true;
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * INVISIBLE keeps the bar's space in the layout, so the flight list below does not move up
	 * when the bar is hidden.
	 */
	public void ShowControlBar(boolean value){
		if(value){
			rlTopBar.setVisibility(VISIBLE);
		}else{
			rlTopBar.setVisibility(INVISIBLE);
		}
	}
	
	
	
	/**
	 * Builds flight rows from airLineDetail in the enclosing view, so its count and content always
	 * follow that list.
	 */
	public class AirLineListViewAdapter extends BaseAdapter{
		private Context mContext;
		public AirLineListViewAdapter(Context c){
			mContext = c;
		}
		@Override
		public int getCount() {
			return airLineDetail.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the AirLineDetail; callers that want the
			// flight must index airLineDetail.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Creates a fresh row on each call without using convertView, and reloads the
			// background asset each time. A failed load only leaves the row without a background.
			RelativeLayout layoutItem = new RelativeLayout(mContext);
			
			RelativeLayout airlineItemLayout = new RelativeLayout(mContext);
			try {
				Drawable d = Drawable.createFromStream(am.open("dis_item_background.png"),"dis_item_background.png");
				airlineItemLayout.setBackgroundDrawable(d);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			TextView codeTextView = new TextView(mContext);
			TextView companyTextView = new TextView(mContext);
			TextView startTimeTextView = new TextView(mContext);
			TextView arriveTimeTextView = new TextView(mContext);
			TextView startDromeTextView = new TextView(mContext);
			TextView arriveDromeTextView = new TextView(mContext);
			TextView modeTitleTextView = new TextView(mContext);
			TextView modeTextView = new TextView(mContext);
			
			// These ids only need to be unique within airlineItemLayout, which is why they can
			// repeat the numbers used in the top bar. The row has two lines: code, start time,
			// departure airport and a label on top, then company, arrival time, arrival airport
			// and mode below.
			codeTextView.setId(2);
			codeTextView.setTextSize(13);
			codeTextView.setTextColor(Color.BLUE);
			codeTextView.setText(airLineDetail.get(position).airlinecode);
			// Fixed column widths (130, 60, 150) go through Global.getResWidthRate. The
			// second-line views line up under the first only because each pairs RIGHT_OF the left
			// column with BELOW the view above it.
			RelativeLayout.LayoutParams codeTextViewlp = new RelativeLayout.LayoutParams(Global.getResWidthRate(130), RelativeLayout.LayoutParams.WRAP_CONTENT);
			codeTextViewlp.topMargin = Global.getResHeightRate(3);
			codeTextViewlp.leftMargin = Global.getResWidthRate(3);
			codeTextView.setLayoutParams(codeTextViewlp);
			airlineItemLayout.addView(codeTextView, codeTextViewlp);
			
			companyTextView.setId(3);
			companyTextView.setTextSize(13);
			companyTextView.setTextColor(Color.BLACK);
			companyTextView.setText(airLineDetail.get(position).company);
			RelativeLayout.LayoutParams companyTextViewlp = new RelativeLayout.LayoutParams(Global.getResWidthRate(130), RelativeLayout.LayoutParams.WRAP_CONTENT);
			companyTextViewlp.addRule(RelativeLayout.BELOW, codeTextView.getId());
			companyTextViewlp.topMargin = Global.getResHeightRate(3);
			companyTextViewlp.leftMargin = Global.getResWidthRate(3);
			companyTextView.setLayoutParams(companyTextViewlp);
			airlineItemLayout.addView(companyTextView,companyTextViewlp);
			
			startTimeTextView.setId(4);
			startTimeTextView.setTextSize(13);
			startTimeTextView.setTextColor(Color.BLACK);
			startTimeTextView.setText(airLineDetail.get(position).starttime);
			RelativeLayout.LayoutParams startTimeTextViewlp = new RelativeLayout.LayoutParams(Global.getResWidthRate(60), RelativeLayout.LayoutParams.WRAP_CONTENT);
			startTimeTextViewlp.addRule(RelativeLayout.RIGHT_OF, codeTextView.getId());
			startTimeTextView.setLayoutParams(startTimeTextViewlp);
			airlineItemLayout.addView(startTimeTextView,startTimeTextViewlp);
			
			arriveTimeTextView.setId(5);
			arriveTimeTextView.setTextSize(13);
			arriveTimeTextView.setTextColor(Color.BLACK);
			arriveTimeTextView.setText(airLineDetail.get(position).arrivetime);
			RelativeLayout.LayoutParams arriveTimeTextViewlp = new RelativeLayout.LayoutParams(Global.getResWidthRate(60), RelativeLayout.LayoutParams.WRAP_CONTENT);
			arriveTimeTextViewlp.addRule(RelativeLayout.RIGHT_OF, companyTextView.getId());
			arriveTimeTextViewlp.addRule(RelativeLayout.BELOW, startTimeTextView.getId());
			arriveTimeTextViewlp.topMargin = Global.getResHeightRate(3);
			arriveTimeTextView.setLayoutParams(arriveTimeTextViewlp);
			airlineItemLayout.addView(arriveTimeTextView,arriveTimeTextViewlp);
			
			startDromeTextView.setId(6);
			startDromeTextView.setTextSize(13);
			startDromeTextView.setTextColor(Color.BLACK);
			startDromeTextView.setText(airLineDetail.get(position).startdrome);
			RelativeLayout.LayoutParams startDromeTextViewlp = new RelativeLayout.LayoutParams(Global.getResWidthRate(150), RelativeLayout.LayoutParams.WRAP_CONTENT);
			startDromeTextViewlp.addRule(RelativeLayout.RIGHT_OF, startTimeTextView.getId());
			startDromeTextView.setLayoutParams(startDromeTextViewlp);
			airlineItemLayout.addView(startDromeTextView,startDromeTextViewlp);
			
			arriveDromeTextView.setId(7);
			arriveDromeTextView.setTextSize(13);
			arriveDromeTextView.setTextColor(Color.BLACK);
			arriveDromeTextView.setText(airLineDetail.get(position).arrivedrome);
			RelativeLayout.LayoutParams arriveDromeTextViewlp = new RelativeLayout.LayoutParams(Global.getResWidthRate(150), RelativeLayout.LayoutParams.WRAP_CONTENT);
			arriveDromeTextViewlp.addRule(RelativeLayout.RIGHT_OF, arriveTimeTextView.getId());
			arriveDromeTextViewlp.addRule(RelativeLayout.BELOW, startDromeTextView.getId());
			arriveDromeTextViewlp.topMargin = Global.getResHeightRate(3);
			arriveDromeTextView.setLayoutParams(arriveDromeTextViewlp);
			airlineItemLayout.addView(arriveDromeTextView,arriveDromeTextViewlp);
			
			modeTitleTextView.setId(8);
			modeTitleTextView.setTextSize(13);
			modeTitleTextView.setTextColor(Color.BLACK);
			// A fixed label in the top line, shown above the mode value of this flight.
			modeTitleTextView.setText("机型");
			RelativeLayout.LayoutParams modeTitleTextViewlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			modeTitleTextViewlp.addRule(RelativeLayout.RIGHT_OF, startDromeTextView.getId());
			modeTitleTextView.setLayoutParams(modeTitleTextViewlp);
			airlineItemLayout.addView(modeTitleTextView,modeTitleTextViewlp);
			
			modeTextView.setId(9);
			modeTextView.setTextSize(13);
			modeTextView.setTextColor(Color.BLACK);
			modeTextView.setText(airLineDetail.get(position).mode);
			RelativeLayout.LayoutParams modeTextViewlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			modeTextViewlp.addRule(RelativeLayout.RIGHT_OF, arriveDromeTextView.getId());
			modeTextViewlp.addRule(RelativeLayout.BELOW, modeTitleTextView.getId());
			modeTextViewlp.topMargin = Global.getResHeightRate(3);
			modeTextView.setLayoutParams(modeTextViewlp);
			airlineItemLayout.addView(modeTextView,modeTextViewlp);
			
			// The row height comes from Global.getResHeightRate(100) rather than from its content,
			// so the two text lines must fit inside it.
			RelativeLayout.LayoutParams airlineItemLayoutLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, Global.getResHeightRate(100));
			layoutItem.addView(airlineItemLayout,airlineItemLayoutLp);
			
			return layoutItem;
		}
		
	}

	/**
	 * No action is taken after the background request; results are handled in OnDone.
	 */
	@Override
	public void OnAfterExecute() {
		
	}

	/**
	 * No preparation is done here; the wait dialog is already open when CheckAirline starts the
	 * thread.
	 */
	@Override
	public void OnBeforeExecute() {
		
	}

	@Override
	public void OnDone(int what, Bundle ret) {
		switch(what){
		case TH_CHECKAIRLINE:
			// A failed request yields an empty string, so this check skips parsing and leaves the
			// previous flights on screen. Only a reply longer than one character is parsed.
			if(ret.getString("airlinelist").length()>1){
				// A refused reply has emptied the list, or filled it in part: it keeps no flight.
				if(!getDatasetFromXml(ret.getString("airlinelist"))){
					airLineDetail.clear();
				}
				((AirLineListViewAdapter) airLineList.getAdapter()).notifyDataSetChanged(); 
			}
			// Closed whether or not a reply arrived, so the dialog never outlives a finished
			// query.
			waitDlgCheck.dismiss();
			break;
			
		}
	}

	@Override
	public void OnError(Exception ex) {
		
	}

	@Override
	public Bundle OnExecute(Bundle bData, int what) {
		Bundle bd = new Bundle();
		switch(what){
		case TH_CHECKAIRLINE:
			try{
		        // The query parameters are startcity, lastcity and date; the arrival code goes
		        // into lastcity. Values are joined into the URL exactly as they arrive in the
		        // Bundle.
		        URL url = new URL(Global.serverAddr + "GetAirLines.aspx?startcity=" + bData.getString("startcity")
		             + "&lastcity=" + bData.getString("arrivecity")
		             + "&date=" + bData.getString("airdate"));
		        URLConnection cn = url.openConnection();
		        Log.i("XsAirline query", Global.serverAddr + "GetAirLines.aspx?startcity=" + bData.getString("startcity")
	             + "&lastcity=" + bData.getString("arrivecity")
	             + "&date=" + bData.getString("airdate"));
		        cn.connect();
		        DataInputStream in = new DataInputStream(cn.getInputStream());
		        // The buffer starts at capacity 1 and grows as chunks are appended. For example, a
		        // 10000-byte reply arrives in reads of up to 4096 bytes, such as 4096, 4096 and
		        // 1808.
		        ByteArrayBuffer bab = new ByteArrayBuffer(1);
		        byte[] buffer = new byte[4096];
		        int count = 0;
		        // A read of -1 marks end of stream and ends the loop. A zero-length read also ends
		        // it, since the test is > 0.
		        while((count = in.read(buffer)) > 0 ) {
		        	bab.append(buffer, 0, count);
		        }
		        in.close();
		        
		        Log.i("XsAirline airlinelist=", new String(bab.toByteArray()));
		        // The bytes are decoded with the platform's default charset, because new
		        // String(byte[]) takes no charset argument.
		        bd.putString("airlinelist", new String(bab.toByteArray()) );
			} catch(IOException e){
		        // An empty result is the signal OnDone checks to skip parsing.
		        bd.putString("airlinelist", "");
		    	e.printStackTrace();
		    }
			break;
		}
		return bd;
	}

}
